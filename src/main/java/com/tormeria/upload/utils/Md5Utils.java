/*
 * Gives the MD5 of the text's UTF-8 bytes as 32 lowercase hex characters; a null text throws.
 */
package com.tormeria.upload.utils;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public class Md5Utils {

    /**
     * 功    能：MD5摘要，小写十六进制
     */
    public static String encryption(String text) {
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
