/*
 * Fixed SDK error codes with their messages. 1001 and 1002 cover initialisation, 2001 an invalid
 * ad response, and 3001 to 3003 material downloads.
 */
package com.tencent.klevin.core.model;

/**
 * Codes given to AdLoadListener.onAdLoadError and InitializationListener.onError. A server code
 * that matches one of them is reported with its message.
 */
public enum AdErrorCode {
    AD_NOT_INIT(1001, "SDK未初始化"),
    AD_INIT_ERROR(1002, "SDK初始化失败"),
    AD_REQUEST_INVALID_RESPONSE(2001, "广告请求返回无效"),
    AD_VIDEO_DOWNLOAD_ERROR(3001, "视频素材下载失败"),
    AD_IMAGE_DOWNLOAD_ERROR(3002, "图片素材下载失败"),
    AD_MATERIAL_DOWNLOAD_ERROR(3003, "素材下载失败");

    public final int code;
    public final String message;

    AdErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Null for an unknown code. */
    public static AdErrorCode fromCode(int code) {
        // A linear scan over the six values. The codes are distinct, so 3002 gives
        // AD_IMAGE_DOWNLOAD_ERROR and 9999 gives null.
        for (AdErrorCode errorCode : values()) {
            if (errorCode.code == code) return errorCode;
        }
        return null;
    }
}
