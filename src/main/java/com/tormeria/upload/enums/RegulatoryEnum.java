/*
 * Five regulatory platform constants, one per province or municipality.
 */
package com.tormeria.upload.enums;

public enum RegulatoryEnum {

    /* 北京互联网医疗服务管理平台 */
    BEIJING,

    /* 江西省互联网门诊管理平台 */
    JIANGXI,
    /* 河南省互联网一体化监管 */
    HENAN,

    /* 湖南省互联网医院监管平台 */
    HUNAN,


    HEBEI,
}
