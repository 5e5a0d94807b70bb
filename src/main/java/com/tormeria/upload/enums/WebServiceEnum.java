package com.tormeria.upload.enums;

/**
 * Key names for web service call settings. Renaming a constant changes its name().
 */
public enum WebServiceEnum {

    /* webServiceUrl */
    wsdlUrl,
    /* webServiceMethod */
    method,
    /* webServiceMethod中文描述*/
    methodStr,
    /* 机构编码 */
    userCode,
    /* 上传报文 */
    xml,


}
