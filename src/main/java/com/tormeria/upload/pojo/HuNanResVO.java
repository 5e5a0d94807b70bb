/*
 * Lombok-generated accessors, equals and toString for a code and message pair.
 */
package com.tormeria.upload.pojo;

import lombok.Data;

@Data
public class HuNanResVO {

    private String code;
    private String message;
}
