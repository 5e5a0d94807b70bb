/*
 * Shared upload settings for one organization, kept as public static non-final strings, so any
 * code may read or reassign them at run time.
 */
package com.tormeria.upload.config;

public class NingXiaConstant {


    /**
     * 机构名称
     */
    public static String organName = "示例诊所";

    public static String UnitID = "YOUR_UNIT_ID";

    public static String OrganID ="YOUR_ORGAN_ID";

    public static String appKey = "YOUR_APP_KEY";


    public static String appsecret = "YOUR_APP_SECRET";

    public static String encodingAesKey ="YOUR_ENCODING_AES_KEY";
}
