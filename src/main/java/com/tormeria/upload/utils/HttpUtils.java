/*
 * Passes a GET straight to HttpKit, returning the body or throwing IOException.
 */
package com.tormeria.upload.utils;

import java.io.IOException;

public class HttpUtils {

    /**
     * 功    能：无参数GET请求，返回响应内容
     */
    public static String noParamGetInvoke(String url) throws IOException {
        return HttpKit.get(url);
    }
}
