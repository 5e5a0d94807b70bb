/*
 * Static registry from type name to handler bean; registering the same name again replaces the
 * earlier handler.
 */
package com.tormeria.upload.business;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadFactory {
    private static Map<String, IRegulatory> regulatoryType = new ConcurrentHashMap<>();

    public static IRegulatory getRegulatory(String type) {
        // Returns null for a name nobody registered.
        return regulatoryType.get(type);
    }

    public static void registerRegulatoryType(String type, IRegulatory iRegulatory) {
        regulatoryType.put(type, iRegulatory);
    }
}
