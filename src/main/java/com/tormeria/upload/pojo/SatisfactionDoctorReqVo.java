/*
 * Plain Lombok holder: generated accessors, equals, hashCode and toString for seven string fields.
 */
package com.tormeria.upload.pojo;

import lombok.Data;

@Data
public class SatisfactionDoctorReqVo {

    private String hostName;
    private String appCode;
    private String appSecret;
    private String orgCode;
    private String doctorCode;
    private String cardType;
    private String cardNumber;
}
