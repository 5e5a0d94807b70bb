/*
 * Keeps a static concurrent registry from type name to HeNanIRegulatory bean. Registering an
 * existing name replaces the earlier entry, and looking up an unknown name returns null.
 */
package com.tormeria.upload.business;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HeNanUpLoadFactory {

    private static Map<String, HeNanIRegulatory> regulatoryType = new ConcurrentHashMap<>();


    public HeNanUpLoadFactory() {

    }

    /**
     * 获取上传入口单例类
     *
     * @param type
     * @return
     */
    public static HeNanIRegulatory getRegulatory(String type) {
        return regulatoryType.get(type);
    }

    public static void registerRegulatoryType(String type, HeNanIRegulatory iRegulatory) {
        regulatoryType.put(type, iRegulatory);
    }

}
