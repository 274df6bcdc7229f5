package com.tencent.klevin.net.http;

/**
 * The protocol a connection speaks, as OkHttp gives it.
 */
public class Protocol {
    public final okhttp3.Protocol protocol;

    public Protocol(okhttp3.Protocol protocol) {
        this.protocol = protocol;
    }
}
