/*
 * Builds GET and POST calls on one shared OkHttp client and routes OkHttp's network events back to
 * an SDK EventListener. Each request is tagged with its wrapper Call, so the forwarder hands the
 * listener the same object the caller holds; requests must go through newCall for that tag to be
 * present.
 */
package com.tencent.klevin.net.http;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Makes calls over OkHttp and tells the given EventListener each call's network stages.
 */
public class HttpClient {
    /**
     * Posted bodies are sent as raw bytes under this content type.
     */
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");
    /** Every HttpClient shares its connection pool and dispatcher threads. */
    private static final OkHttpClient SHARED = new OkHttpClient();
    private final OkHttpClient client;

    public HttpClient(EventListener listener) {
        // newBuilder keeps the shared pool and dispatcher but gives this client its own listener;
        // OkHttp hands that one Forwarder every call of this client, so the listener may hear
        // several calls at once on different threads.
        client = SHARED.newBuilder().eventListener(new Forwarder(listener)).build();
    }

    /** The ad server's base URL: the system property "klevin.server". */
    public static String server() {
        // Read on every request, so a property set later still takes effect; without it a built-in
        // local default is used.
        return System.getProperty("klevin.server", "http://localhost:18765");
    }

    public Call post(String url, byte[] body) {
        return newCall(new Request.Builder().url(url).post(RequestBody.create(body, OCTET_STREAM)));
    }

    public Call get(String url) {
        // A builder with no method set defaults to GET.
        return newCall(new Request.Builder().url(url));
    }

    private Call newCall(Request.Builder builder) {
        Call call = new Call();
        // The wrapper exists before the OkHttp call so it can travel as the request's tag under
        // the Call class key.
        call.call = client.newCall(builder.tag(Call.class, call).build());
        return call;
    }

    /** Hands OkHttp's stages on with the Call that made the request. */
    private static class Forwarder extends okhttp3.EventListener {
        private final EventListener listener;

        Forwarder(EventListener listener) {
            this.listener = listener;
        }

        private static Call of(okhttp3.Call call) {
            // Reads back the wrapper that newCall stored on the request.
            return call.request().tag(Call.class);
        }

        @Override
        public void callStart(okhttp3.Call call) {
            listener.callStart(of(call));
        }

        @Override
        public void dnsStart(okhttp3.Call call, String domainName) {
            listener.dnsStart(of(call), domainName);
        }

        @Override
        public void dnsEnd(okhttp3.Call call, String domainName, List<InetAddress> inetAddressList) {
            listener.dnsEnd(of(call), domainName, inetAddressList);
        }

        @Override
        public void connectStart(okhttp3.Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            listener.connectStart(of(call), inetSocketAddress, proxy);
        }

        @Override
        public void secureConnectStart(okhttp3.Call call) {
            listener.secureConnectStart(of(call));
        }

        @Override
        public void secureConnectEnd(okhttp3.Call call, okhttp3.Handshake handshake) {
            listener.secureConnectEnd(of(call), handshake);
        }

        @Override
        public void connectEnd(okhttp3.Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                               okhttp3.Protocol protocol) {
            listener.connectEnd(of(call), inetSocketAddress, proxy, protocol);
        }

        @Override
        public void responseHeadersStart(okhttp3.Call call) {
            listener.responseHeadersStart(of(call));
        }

        @Override
        public void responseBodyStart(okhttp3.Call call) {
            listener.responseBodyStart(of(call));
        }
    }
}
