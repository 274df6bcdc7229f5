/*
 * Hooks for the stages of one request, called by HttpClient's forwarder in the order OkHttp
 * reports them: call start, DNS, connect with an optional TLS handshake, then response headers and
 * body. Subclasses override only the stages they need.
 */
package com.tencent.klevin.net.http;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Handshake;
import okhttp3.Protocol;

/**
 * The network stages of a call; each does nothing unless overridden.
 */
public class EventListener {
    public void callStart(Call call) {
    }

    /**
     * DNS and connect stages are skipped when OkHttp reuses a pooled connection.
     */
    public void dnsStart(Call call, String domainName) {
    }

    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
    }

    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    }

    public void secureConnectStart(Call call) {
    }

    public void secureConnectEnd(Call call, Handshake handshake) {
    }

    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
    }

    public void responseHeadersStart(Call call) {
    }

    public void responseBodyStart(Call call) {
    }
}
