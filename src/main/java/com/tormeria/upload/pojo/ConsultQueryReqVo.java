/*
 * Lombok-generated accessors for four strings: host, app code, secret and treId.
 */
package com.tormeria.upload.pojo;

import lombok.Data;

@Data
public class ConsultQueryReqVo {

    private String hostName;
    private String appCode;
    private String appSecret;
    private String treId;
}
