/*
 * Success code and token URL template for HeBei.
 */
package com.tormeria.upload.business.Constant;

public interface HeBeiConstants {

    /**
     * 上传成功返回码
     */
    public static final String SUCCESS_CODE = "1000";

    /**
     * {0} takes the appId and {1} the appSecret.
     */
    public static final String ACCESS_TOKEN_URL = "/auth/accesstoken/create?appId={0}&appSecret={1}";
}
