package com.tencent.klevin.net.http;

/**
 * The TLS handshake of a connection, as OkHttp gives it.
 */
public class Handshake {
    public final okhttp3.Handshake handshake;

    public Handshake(okhttp3.Handshake handshake) {
        this.handshake = handshake;
    }
}
