/*
 * Lombok accessors for one record's data, province, result code and message, and its creation
 * time.
 */
package com.tormeria.upload.pojo;

import java.util.Date;

import lombok.Data;

/**
 * Result of one uploaded record.
 */
@Data
public class UploadResultVo {

    private String data;
    private String province;
    private String resultCode;
    private String resultMsg;
    private Date createTime;
}
