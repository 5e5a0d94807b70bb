/*
 * Holds the Beijing platform's success return code and its token URL template, whose {0} and {1}
 * take the appid and secret.
 */
package com.tormeria.upload.business.Constant;

public interface BeiJingConstants {

    /**
     * 上传成功返回码
     */
    public static final String SUCCESS_CODE = "0";

    /**
     * 获取access_token
     */
    public static final String ACCESS_TOKEN_URL = "/auth/token?appid={0}&secret={1}";
}
