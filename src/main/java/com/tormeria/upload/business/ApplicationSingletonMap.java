package com.tormeria.upload.business;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One map for the whole process: the platforms' access tokens and the time they were fetched.
 */
public class ApplicationSingletonMap {

    private static final ApplicationSingletonMap INSTANCE = new ApplicationSingletonMap();

    private final Map<String, String> map = new ConcurrentHashMap<>();

    private ApplicationSingletonMap() {
    }

    public static ApplicationSingletonMap getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
