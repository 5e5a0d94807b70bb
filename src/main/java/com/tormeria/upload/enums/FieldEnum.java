/*
 * Single-constant enum naming the regulatory platform type field.
 */
package com.tormeria.upload.enums;

public enum FieldEnum {

    /* 监管平台类型 */
    regulatoryEnum,


}
