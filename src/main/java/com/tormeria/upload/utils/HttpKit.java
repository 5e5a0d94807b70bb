/*
 * Sends GET, form-POST and JSON-POST requests through one shared OkHttpClient and returns the
 * reply body as a string. Each public method only builds a Request.Builder and hands it to
 * execute, which runs the call synchronously on the caller's thread, reads the whole body and
 * closes the response. Any status outside 200 to 299 becomes an IOException.
 */
package com.tormeria.upload.utils;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP calls to the platforms. Each returns the reply's body and throws when the call fails.
 */
public class HttpKit {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static final String CONTENT_TYPE = "Content-Type";

    public static String get(String url) throws IOException {
        return execute(new Request.Builder().url(url).get());
    }

    public static String post(String url, Map<String, String> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Fields are added in the map's iteration order; a null map throws.
        params.forEach(form::add);
        return execute(new Request.Builder().url(url).post(form.build()));
    }

    public static String jsonPost(String url, String data) throws IOException {
        return jsonPost(url, data, Collections.emptyMap());
    }

    public static String jsonPost(String url, String data, Map<String, String> headers) throws IOException {
        // Defaults to JSON in UTF-8; a Content-Type header, matched in any case, replaces it, e.g.
        // content-type: text/xml sends the body as text/xml.
        String contentType = "application/json; charset=utf-8";
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (CONTENT_TYPE.equalsIgnoreCase(header.getKey())) {
                contentType = header.getValue();
            }
            builder.header(header.getKey(), header.getValue());
        }
        return execute(builder.post(RequestBody.create(data, MediaType.get(contentType))));
    }

    private static String execute(Request.Builder builder) throws IOException {
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            // Read before the status check so the exception can carry it, e.g. HTTP 500: x.
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + ": " + body);
            }
            return body;
        }
    }
}
