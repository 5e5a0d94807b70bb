/*
 * Lombok data holder: an int businessCode, zero when never set, and a data string.
 */
package com.tormeria.upload.pojo;

import lombok.Data;

@Data
public class JxResVO {

    private int businessCode;
    private String data;
}
