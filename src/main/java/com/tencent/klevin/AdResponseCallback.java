/*
 * Handles the HTTP reply to an ad request. It reads the body, parses it as an SspResponse, and
 * either passes a valid response to AdLoader.handleAdResponse or fails the load. Every failure
 * path takes the same three steps: it removes handler callbacks and messages tagged with
 * adRequest, notifies the listener through AdLoader.notifyLoadError, and reports an "ssp_fail"
 * event. The failure codes are -1 for a transport failure, -2 for an exception while handling, -3
 * for a null parse result, -4 for a null body, or the server's own code.
 */
package com.tencent.klevin;

import com.tencent.klevin.core.model.AdErrorCode;
import com.tencent.klevin.core.model.AdType;
import com.tencent.klevin.ads.ad.AdRequest;
import com.tencent.klevin.net.report.EventReporter;
import com.tencent.klevin.net.http.Call;
import com.tencent.klevin.net.http.Callback;
import com.tencent.klevin.net.http.Response;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.listener.AdLoadListener;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import java.io.IOException;
import java.io.InterruptedIOException;

class AdResponseCallback implements Callback {
    final AdLoader loader;
    /**
     * Start time in epoch milliseconds. Each report's costTime is System.currentTimeMillis() minus
     * this value, cast to int.
     */
    final long requestTime;
    final AdRequest adRequest;
    final AdLoadListener listener;
    final AdType adType;
    /**
     * Only requestId and position[0] are read. position must therefore hold at least one element,
     * because every report reads index 0.
     */
    final Sspservice.SspRequest sspRequest;

    AdResponseCallback(
            final AdLoader loader,
            final long requestTime,
            final AdRequest adRequest,
            final AdLoadListener listener,
            final AdType adType,
            final Sspservice.SspRequest sspRequest) {
        this.loader = loader;
        this.requestTime = requestTime;
        this.adRequest = adRequest;
        this.listener = listener;
        this.adType = adType;
        this.sspRequest = sspRequest;
    }

    /**
     * Called whenever the HTTP exchange completes. The status code is only logged, so a non-2xx
     * reply that has a parseable body still goes through parsing.
     */
    @Override
    public void onResponse(Call call, Response response) {
        // Measured before the body is read, so costTime leaves out the time spent reading and
        // parsing the body.
        int costTime = (int) (System.currentTimeMillis() - requestTime);
        try {
            ARMLog.i("KLEVINSDK_ads", "接收到广告请求，code=" + response.code());
            byte[] body = null;
            if (response.body() != null) {
                body = response.body().bytes();
            }
            // Covers both a missing body object and a body that yields null bytes. Both fail the
            // load with AD_REQUEST_INVALID_RESPONSE and are reported with code -4.
            if (body == null) {
                AdLoader.getHandler(this.loader).removeCallbacksAndMessages(adRequest);
                ARMLog.i("KLEVINSDK_ads", "loadAD failed, response.getBytesContent() == null");
                AdLoader.notifyLoadError(this.loader, listener, AdErrorCode.AD_REQUEST_INVALID_RESPONSE.code,
                        AdErrorCode.AD_REQUEST_INVALID_RESPONSE.message);
                EventReporter.report(AdLoader.getAdTypeName(this.loader, adType),
                        sspRequest.requestId,
                        "ssp_fail",
                        -4,
                        "response.getBytesContent() == null",
                        "",
                        0,
                        "",
                        "error",
                        sspRequest.position[0],
                        costTime);
                return;
            }
            // parseFrom throws on malformed bytes, and that lands in the generic catch below with
            // code -2. Only a null result reaches the -3 branch.
            Sspservice.SspResponse adResponse = Sspservice.SspResponse.parseFrom(body);
            if (adResponse == null) {
                AdLoader.getHandler(this.loader).removeCallbacksAndMessages(adRequest);
                ARMLog.i("KLEVINSDK_ads", "loadAD failed, response.body() == null");
                AdLoader.notifyLoadError(this.loader, listener, AdErrorCode.AD_REQUEST_INVALID_RESPONSE.code,
                        AdErrorCode.AD_REQUEST_INVALID_RESPONSE.message);
                EventReporter.report(AdLoader.getAdTypeName(this.loader, adType),
                        sspRequest.requestId,
                        "ssp_fail",
                        -3,
                        "response.body() == null",
                        "",
                        0,
                        "",
                        "error",
                        sspRequest.position[0],
                        costTime);
                return;
            }
            // Any nonzero server code fails the load. For example, code 5000 with no matching
            // AdErrorCode reaches the listener as 5000 with the fixed message "其他错误". The report
            // always carries the raw code and the server's errMsg.
            if (adResponse.code != 0) {
                AdLoader.getHandler(this.loader).removeCallbacksAndMessages(adRequest);
                ARMLog.i("KLEVINSDK_ads", "loadAD failed adResponse.code: " + adResponse.code);
                AdErrorCode errorCode = AdErrorCode.fromCode(adResponse.code);
                if (errorCode != null) {
                    AdLoader.notifyLoadError(this.loader, listener, errorCode.code, errorCode.message);
                } else {
                    AdLoader.notifyLoadError(this.loader, listener, adResponse.code, "其他错误");
                }
                EventReporter.report(AdLoader.getAdTypeName(this.loader, adType),
                        sspRequest.requestId,
                        "ssp_fail",
                        adResponse.code,
                        adResponse.errMsg,
                        "",
                        0,
                        "",
                        "error",
                        sspRequest.position[0],
                        costTime);
                return;
            }
            // 上报ssp请求成功
            EventReporter.report(AdLoader.getAdTypeName(this.loader, adType),
                    sspRequest.requestId,
                    "ssp_success",
                            0,
                            "",
                            "",
                            0,
                            "",
                            "success",
                            sspRequest.position[0],
                            costTime);
            // The success event is reported before handleAdResponse runs. If handleAdResponse then
            // throws, the generic catch also fails the load and reports "ssp_fail" -2 after the
            // success event.
            AdLoader.handleAdResponse(this.loader, adResponse, adRequest, sspRequest, listener);
        } catch (InterruptedIOException ex) {
            // SocketTimeoutException is a subclass of InterruptedIOException, so a read timeout
            // while the body is consumed ends up here. It is reported with -2 and the exception
            // text.
            ARMLog.i("KLEVINSDK_ads", "timeout exception");
            AdLoader.getHandler(this.loader).removeCallbacksAndMessages(adRequest);
            AdLoader.notifyLoadError(this.loader, listener, AdErrorCode.AD_REQUEST_INVALID_RESPONSE.code,
                    AdErrorCode.AD_REQUEST_INVALID_RESPONSE.message);
            EventReporter.report(AdLoader.getAdTypeName(this.loader, adType),
                    sspRequest.requestId,
                    "ssp_fail",
                    -2,
                    ex.toString(),
                    "",
                    0,
                    "",
                    "error",
                    sspRequest.position[0],
                    costTime);
        } catch (Exception e) {
            // Any other exception, including a parse error, is reported with -2 too.
            AdLoader.getHandler(this.loader).removeCallbacksAndMessages(adRequest);
            ARMLog.i("KLEVINSDK_ads", "loadAD failed exception: " + e.getMessage());
            AdLoader.notifyLoadError(this.loader, listener, AdErrorCode.AD_REQUEST_INVALID_RESPONSE.code,
                    AdErrorCode.AD_REQUEST_INVALID_RESPONSE.message);
            EventReporter.report(AdLoader.getAdTypeName(this.loader, adType),
                    sspRequest.requestId,
                    "ssp_fail",
                    -2,
                    e.toString(),
                    "",
                    0,
                    "",
                    "error",
                    sspRequest.position[0],
                    costTime);
            e.printStackTrace();
        }
    }

    /**
     * The request failed before any response arrived. Here costTime is taken after the listener
     * has been notified, and the event is reported with code -1.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        AdLoader.getHandler(this.loader).removeCallbacksAndMessages(adRequest);
        ARMLog.i("KLEVINSDK_ads", "loadAD failed : " + e.getMessage());
        AdLoader.notifyLoadError(this.loader, listener, AdErrorCode.AD_REQUEST_INVALID_RESPONSE.code,
                AdErrorCode.AD_REQUEST_INVALID_RESPONSE.message);
        // 上报ssp请求失败
        int costTime = (int) (System.currentTimeMillis() - requestTime);
        EventReporter.report(AdLoader.getAdTypeName(this.loader, adType),
                sspRequest.requestId,
                "ssp_fail",
                -1,
                e.toString(),
                "",
                0,
                "",
                "error",
                sspRequest.position[0],
                costTime);
    }
}
