/*
 * Header, body field and service id names for the JiangXi platform, including two patient service
 * identifiers.
 */
package com.tormeria.upload.business.Constant;

public interface JxConstants {

    public static final String SIGN = "sign";

    public static final String AUTHORIZATION = "Authorization";

    public static final String SERVICE_ID = "serviceId";

    public static final String UPLOAD_DATE = "uploadDate";

    public static final String APP_KEY = "appKey";

    public static final String DATA = "data";

    public static final String REQUEST_BODY = "requestBody";

    /**
     * Dotted service names, unlike the plain field-name constants above.
     */
    public static final String PATIENT_CREATE_ARCHIVE = "Patient.CreateArchive";

    public static final String PATIENT_TREATMENT = "Patient.Treatment";
}
