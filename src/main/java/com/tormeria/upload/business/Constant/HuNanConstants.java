/*
 * Return codes, request field names and the digest string template for the Hunan internet hospital
 * supervision platform.
 */
package com.tormeria.upload.business.Constant;

/**
 * @Description 湖南省互联网医院监管平台
 */
public interface HuNanConstants {

    public static final String SUCCESS_CODE = "0000";

    public static final String CODE = "200";

    public static final String SIGN = "sign";

    public static final String REQUEST_ID = "requestid";

    public static final String APP_CODE = "appCode";

    public static final String HLWYLJGDM = "hlwyljgdm";

    public static final String METHOD = "method";

    public static final String REQ = "req";

    public static final String TIMESTAMP = "timestamp";

    public static final String DIGEST = "digest";

    /**
     * Orders appCode, requestid, hlwyljgdm, method, timestamp and req as positional arguments {0}
     * to {5}, matching the field-name constants above.
     */
    public static final String DIGEST_URL = "appCode={0}&requestid={1}&hlwyljgdm={2}&method={3}&timestamp={4}&req={5}";

}
