/*
 * Forwards HTTP call lifecycle events to AdLoader.recordNetEvent, tagging each with its callback's
 * name. The events cover call start, DNS lookup, TCP connect, TLS handshake, and the start of
 * response headers and body. Every override calls super first and then records, so the base
 * listener's behaviour is kept. Only the call and the event name are passed on.
 */
package com.tencent.klevin;

import com.tencent.klevin.net.http.Call;
import com.tencent.klevin.net.http.EventListener;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Handshake;
import okhttp3.Protocol;

/**
 * 网络监控
 */
class TrackingEventListener extends EventListener {
    final AdLoader loader;

    TrackingEventListener(final AdLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void secureConnectEnd(final Call call, final Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        AdLoader.recordNetEvent(this.loader, call, "secureConnectEnd");
    }

    @Override
    public void dnsStart(final Call call, final String domainName) {
        super.dnsStart(call, domainName);
        AdLoader.recordNetEvent(this.loader, call, "dnsStart");
    }

    @Override
    public void dnsEnd(final Call call, final String domainName, final List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        AdLoader.recordNetEvent(this.loader, call, "dnsEnd");
    }

    @Override
    public void connectStart(final Call call, final InetSocketAddress inetSocketAddress, final Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        AdLoader.recordNetEvent(this.loader, call, "connectStart");
    }

    @Override
    public void connectEnd(final Call call, final InetSocketAddress inetSocketAddress, final Proxy proxy, final Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        AdLoader.recordNetEvent(this.loader, call, "connectEnd");
    }

    /**
     * In a typical HTTPS call, following OkHttp's event order, the recorded names arrive as
     * callStart, dnsStart, dnsEnd, connectStart, secureConnectStart, secureConnectEnd, connectEnd,
     * responseHeadersStart, responseBodyStart.
     */
    @Override
    public void callStart(final Call call) {
        super.callStart(call);
        AdLoader.recordNetEvent(this.loader, call, "callStart");
    }

    @Override
    public void responseBodyStart(final Call call) {
        super.responseBodyStart(call);
        AdLoader.recordNetEvent(this.loader, call, "responseBodyStart");
    }

    @Override
    public void responseHeadersStart(final Call call) {
        super.responseHeadersStart(call);
        AdLoader.recordNetEvent(this.loader, call, "responseHeadersStart");
    }

    @Override
    public void secureConnectStart(final Call call) {
        super.secureConnectStart(call);
        AdLoader.recordNetEvent(this.loader, call, "secureConnectStart");
    }
}
