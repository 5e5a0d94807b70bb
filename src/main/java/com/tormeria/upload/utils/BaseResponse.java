/*
 * Builds the uniform reply through static factories: success sets code 200, the message success
 * and the given data, while error sets code 500 and the given message and leaves data null.
 */
package com.tormeria.upload.utils;

import lombok.Data;

/**
 * Reply of every endpoint: a code, a message and the data.
 */
@Data
public class BaseResponse<T> {

    public static final int SUCCESS_CODE = 200;

    public static final int ERROR_CODE = 500;

    private int code;
    private String message;
    private T data;

    /**
     * A success reply whose data is null.
     */
    public static <T> BaseResponse<T> success() {
        return success(null);
    }

    public static <T> BaseResponse<T> success(T data) {
        BaseResponse<T> response = new BaseResponse<>();
        response.setCode(SUCCESS_CODE);
        response.setMessage("success");
        response.setData(data);
        return response;
    }

    public static <T> BaseResponse<T> error(String msg) {
        BaseResponse<T> response = new BaseResponse<>();
        response.setCode(ERROR_CODE);
        response.setMessage(msg);
        return response;
    }
}
