/*
 * Exposes a response's status code and body while the owning Call holds it open, which is only
 * during the callback.
 */
package com.tencent.klevin.net.http;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * A response: its status code and its body.
 */
public class Response {
    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public Body body() {
        // Null when OkHttp gives no body; otherwise a new wrapper over the same body each time.
        return response.body() == null ? null : new Body(response.body());
    }

    public static class Body {
        private final ResponseBody body;

        Body(ResponseBody body) {
            this.body = body;
        }

        /** The body's bytes; null when it has none. */
        public byte[] bytes() throws IOException {
            // Reads the whole body into memory; an OkHttp body can be consumed only once.
            byte[] bytes = body.bytes();
            return bytes.length == 0 ? null : bytes;
        }
    }
}
