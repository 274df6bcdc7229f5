/*
 * Wraps an OkHttp call so callers see its running state and get results through the SDK's own
 * Callback and Response types. HttpClient fills the call field before handing the wrapper out, and
 * the finished flag is set on OkHttp's callback thread before the caller's callback runs, so
 * isRunning is already false inside it.
 */
package com.tencent.klevin.net.http;

import java.io.IOException;

/**
 * One request of the HttpClient, over an OkHttp call. Its response is closed once the callback
 * returns, so the callback reads the body there.
 */
public class Call {
    okhttp3.Call call;
    private volatile boolean finished;

    /** Started, and neither finished nor cancelled. */
    public boolean isRunning() {
        return call.isExecuted() && !finished && !call.isCanceled();
    }

    public void cancel() {
        call.cancel();
    }

    /** A null callback only sends the request. */
    public void enqueue(final Callback callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                finished = true;
                if (callback != null) callback.onFailure(Call.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) {
                finished = true;
                // Try-with-resources closes the response even when the callback throws, and also
                // when there is no callback at all.
                try (okhttp3.Response closed = response) {
                    if (callback != null) callback.onResponse(Call.this, new Response(closed));
                }
            }
        });
    }
}
