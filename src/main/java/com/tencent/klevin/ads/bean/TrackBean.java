/*
 * Holds a list of tracking urls as it was given. AdLoader builds it from an ad's download tracking
 * urls and saves it under the ad id.
 */
package com.tencent.klevin.ads.bean;

import java.util.List;

/**
 * The urls hit when an ad's APK download completes.
 */
public class TrackBean {
    private final List<String> downloadTrackUrls;

    public TrackBean(List<String> downloadTrackUrls) {
        this.downloadTrackUrls = downloadTrackUrls;
    }

    public List<String> getDownloadTrackUrls() {
        return downloadTrackUrls;
    }
}
