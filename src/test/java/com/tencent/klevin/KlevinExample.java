/*
 * Walks the SDK through one game session and prints every outcome instead of asserting. The server
 * property points at a local AdServer serving one image material. Then init, a splash, an
 * interstitial and a native load run in turn, and last an APK download is followed by printing the
 * server's track hits and report posts. Between steps, pump idles the main looper for a second so
 * that background results and their callbacks arrive before the next step starts.
 */
package com.tencent.klevin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;

import com.tencent.klevin.ads.ad.AdRequest;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.core.model.AdType;
import com.tencent.klevin.download.DownloadManager;
import com.tencent.klevin.download.DownloadTask;
import com.tencent.klevin.download.DownloadType;
import com.tencent.klevin.listener.InitializationListener;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays a game: starts the ad server stand-in, initialises the SDK, loads each ad type (the later
 * ones find the material cached) and downloads an APK.
 */
@RunWith(RobolectricTestRunner.class)
public class KlevinExample {

    /**
     * Idles the main looper every 20 ms until ms of wall-clock time have passed, so work finishing
     * on other threads and posting to the looper gets delivered.
     */
    private static void pump(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, "banner.png", "image");
        // Sends the SDK's requests to the local server.
        System.setProperty("klevin.server", server.url());
        AdLoader loader = AdLoader.getInstance();
        loader.init(RuntimeEnvironment.getApplication(), new InitializationListener() {
            @Override public void onSuccess() { System.out.println("init: success"); }
            @Override public void onError(int code, String message) { System.out.println("init: " + code + " " + message); }
        });
        pump(1000);
        loader.loadAd(new AdRequest(1, AdType.SPLASH_AD, 1), new SplashAd.SplashAdLoadListener() {
            @Override public void onAdLoaded(SplashAd ad) { System.out.println("splash: " + ad.getAdRecord().localPath); }
            @Override public void onAdLoadError(int code, String message) { System.out.println("splash: " + code + " " + message); }
            @Override public void onTimeOut() { System.out.println("splash: timeout"); }
        });
        pump(1000);
        loader.loadAd(new AdRequest(2, AdType.INTERSTITIAL_AD, 1), new InterstitialAd.InterstitialAdLoadListener() {
            @Override public void onAdLoaded(InterstitialAd ad) { System.out.println("interstitial: ad " + ad.getAdRecord().adId); }
            @Override public void onAdLoadError(int code, String message) { System.out.println("interstitial: " + code + " " + message); }
        });
        pump(1000);
        loader.loadAd(new AdRequest(3, AdType.NATIVE_AD, 1), new NativeAd.NativeAdLoadListener() {
            @Override public void onAdLoaded(List<NativeAd> ads) { System.out.println("native: " + ads.size() + " ad(s)"); }
            @Override public void onAdLoadError(int code, String message) { System.out.println("native: " + code + " " + message); }
        });
        pump(1000);
        // The APK url is built from the server's base url, and adId links the download to an ad
        // for its track urls.
        DownloadTask apk = new DownloadTask(DownloadType.APK, server.url() + "/material/game.apk",
                DownloadManager.getInstance().getApkDir(), "game.apk");
        apk.adId = 301;
        DownloadManager.getInstance().start(apk);
        pump(1000);
        // isSuccessful is read only after the pump, once the download has had a second to finish.
        System.out.println("apk downloaded: " + apk.isSuccessful() + ", track hits: " + server.getTracks()
                + ", report posts: " + server.getReports());
        // Stops the local server so that it doesn't outlive the test.
        server.stop();
    }
}
