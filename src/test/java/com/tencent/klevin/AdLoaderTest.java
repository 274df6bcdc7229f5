/*
 * Drives AdLoader end to end under Robolectric against a MockWebServer. Each test scripts answers
 * by path, such as the SSP response as protobuf bytes, material files, track urls and an APK. Ads
 * are loaded through listeners that turn every outcome into a string on a queue, and the tests
 * check those strings and the recorded request paths. The AdLoader and DownloadManager singletons
 * are reset before each test and klevin.server points at the mock, so every test starts
 * uninitialised. next() idles the main looper while polling so that callbacks posted there can
 * run.
 */
package com.tencent.klevin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.protobuf.nano.MessageNano;
import com.tencent.klevin.ads.ad.AdRequest;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.core.model.AdType;
import com.tencent.klevin.download.DownloadManager;
import com.tencent.klevin.download.DownloadTask;
import com.tencent.klevin.download.DownloadType;
import com.tencent.klevin.listener.AdLoadListener;
import com.tencent.klevin.listener.InitializationListener;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private final MockWebServer server = new MockWebServer();
    /** What the server answers, by path; a path it doesn't know gets 404. */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Outcome strings from the init and load listeners, in the order they arrive.
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    /**
     * Every request path the mock receives, query included, recorded by the dispatcher.
     */
    private final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private Application app;
    private AdLoader loader;

    @Before
    public void setUp() throws Exception {
        for (Class<?> type : new Class<?>[]{AdLoader.class, DownloadManager.class}) {
            // Clears each singleton's cached instance so that nothing from an earlier test is
            // reused.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getPath());
                // The query is cut off before lookup, so a request such as /track?e=... is
                // answered by the /track entry while its full path is still recorded.
                MockResponse answer = answers.get(request.getPath().replaceAll("\\?.*", ""));
                return answer == null ? new MockResponse().setResponseCode(404) : answer;
            }
        });
        server.start();
        // The SDK's requests reach the mock through this property.
        System.setProperty("klevin.server", "http://localhost:" + server.getPort());
        app = RuntimeEnvironment.getApplication();
        loader = AdLoader.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String next() throws InterruptedException {
        // Up to 500 rounds of idling the main looper and polling for 10 ms, about 5 s in all,
        // before returning nothing. A missing callback then fails the assertion instead of hanging
        // the test.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String result = results.poll(10, TimeUnit.MILLISECONDS);
            if (result != null) return result;
        }
        return "nothing";
    }

    private void init() throws Exception {
        loader.init(app, new InitializationListener() {
            @Override public void onSuccess() { results.add("init"); }
            @Override public void onError(int code, String message) { results.add("init error " + code); }
        });
        // Loads need a successful init, since without one they fail with 1001.
        assertEquals("init", next());
    }

    /**
     * Answers /ssp with one ad, id 42, whose material url is /material/name on the mock and whose
     * single download track url holds the {DOWNLOAD_EVENT_TYPE} macro. md5 becomes the ad's
     * materialMd5.
     */
    private void answerAd(String materialType, String name, String md5) {
        Sspservice.SspResponse response = new Sspservice.SspResponse();
        response.requestId = "req";
        response.ads = new Sspservice.Ad[]{new Sspservice.Ad()};
        response.ads[0].adId = 42;
        response.ads[0].materialType = materialType;
        response.ads[0].materialMd5 = md5;
        response.ads[0].materialUrl = server.url("/material/" + name).toString();
        response.ads[0].downloadTrackUrls = new String[]{server.url("/track?e={DOWNLOAD_EVENT_TYPE}").toString()};
        answerSsp(response);
    }

    private void answerSsp(Sspservice.SspResponse response) {
        // The response is serialised with MessageNano because the loader reads the SSP body as
        // protobuf.
        answers.put("/ssp", new MockResponse().setBody(new Buffer().write(MessageNano.toByteArray(response))));
    }

    private void serve(String name, byte[] bytes) {
        answers.put("/material/" + name, new MockResponse().setBody(new Buffer().write(bytes)));
    }

    private void load(AdType type) {
        AdLoadListener<?> listener;
        // Each listener type reports success with its own prefix. Splash and interstitial add the
        // ad's local material path, and native adds the number of ads or null.
        if (type == AdType.SPLASH_AD) {
            listener = new SplashAd.SplashAdLoadListener() {
                @Override public void onAdLoaded(SplashAd ad) { results.add("splash " + (ad == null ? null : ad.getAdRecord().localPath)); }
                @Override public void onAdLoadError(int code, String message) { results.add("error " + code); }
                @Override public void onTimeOut() { results.add("timeout"); }
            };
        } else if (type == AdType.INTERSTITIAL_AD) {
            listener = new InterstitialAd.InterstitialAdLoadListener() {
                @Override public void onAdLoaded(InterstitialAd ad) { results.add("interstitial " + ad.getAdRecord().localPath); }
                @Override public void onAdLoadError(int code, String message) { results.add("error " + code); }
            };
        } else {
            listener = new NativeAd.NativeAdLoadListener() {
                @Override public void onAdLoaded(List<NativeAd> ads) { results.add(ads == null ? "native null" : "native " + ads.size()); }
                @Override public void onAdLoadError(int code, String message) { results.add("error " + code); }
            };
        }
        loader.loadAd(new AdRequest(30, type, 1), listener);
    }

    private int count(String path) {
        int n = 0;
        for (String request : requests) {
            // A prefix match, so counting /track covers every query on it.
            if (request.startsWith(path)) n++;
        }
        return n;
    }

    @Test
    public void initRunsStartupAndInstallsPendingApk() throws Exception {
        // ANDROID_ID is set so that the SSP request can be checked for it as device.oaid below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        File apkDir = new File(app.getFilesDir(), "klevin_apk");
        // An APK left in klevin_apk before init is expected to produce an install intent once init
        // runs.
        assertTrue(apkDir.mkdirs() && new File(apkDir, "game.apk").createNewFile());
        init();
        assertNotNull(AdLoader.getMaterialCache(loader));
        Intent install = null;
        // The install starts from background work, so the test polls for up to about 5 s for the
        // started activity.
        for (int i = 0; i < 500 && install == null; i++) {
            Thread.sleep(10);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The material isn't served, so the load fails. next() only waits for the load to finish
        // before the SSP request is inspected.
        answerAd("image", "a.png", "");
        load(AdType.NATIVE_AD);
        next();
        // takeRequest returns the first request the mock received, which the test expects to be
        // the SSP call.
        RecordedRequest ssp = server.takeRequest();
        assertEquals("a1b2", Sspservice.SspRequest.parseFrom(ssp.getBody().readByteArray()).device.oaid);
    }

    @Test
    public void eachAdTypeLoadsAndCachedMaterialIsReused() throws Exception {
        init();
        answerAd("image", "a.png", "");
        serve("a.png", new byte[]{1, 2, 3});
        String path = DownloadManager.getInstance().getMaterialDir() + "/a.png";
        load(AdType.SPLASH_AD);
        // Splash and interstitial both report the same local file inside the material folder.
        assertEquals("splash " + path, next());
        load(AdType.INTERSTITIAL_AD);
        assertEquals("interstitial " + path, next());
        load(AdType.NATIVE_AD);
        assertEquals("native 1", next());
        // Three loads make only one material request, because the later loads reuse the file the
        // first one downloaded.
        assertEquals(1, count("/material/a.png"));
        // The network log tag is expected to record the response body start event.
        assertTrue(ShadowLog.getLogsForTag("KLEVINSDK_net").toString().contains("responseBodyStart"));
    }

    @Test
    public void compressedMaterialIsCheckedAndUnzipped() throws Exception {
        init();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html/>".getBytes());
        }
        serve("pack.zip", zip.toByteArray());
        // A one-byte pack.zip is planted where the archive will go. Its checksum can't match, so
        // the loader still has to fetch the real archive, exactly once.
        File stale = new File(DownloadManager.getInstance().getMaterialDir(), "pack.zip");
        try (FileOutputStream out = new FileOutputStream(stale)) {
            out.write(1);
        }
        // The expected materialMd5 is the MD5 of the real archive bytes, computed through a
        // temporary file.
        String md5 = com.tencent.klevin.utils.FileHasher.getMd5(new File(writeTemp(zip.toByteArray())));
        answerAd("compression", "pack.zip", md5);
        load(AdType.NATIVE_AD);
        assertEquals("native 1", next());
        assertEquals(1, count("/material/pack.zip"));
        // The archive is unpacked into a folder named by that MD5 beside it, and index.html is
        // found there.
        assertTrue(new File(stale.getParent(), md5 + "/index.html").isFile());
    }

    private String writeTemp(byte[] bytes) throws Exception {
        File file = File.createTempFile("zip", null);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getPath();
    }

    @Test
    public void errorsReachTheListenerWithTheirCodes() throws Exception {
        load(AdType.NATIVE_AD);
        // A load before init fails with 1001.
        assertEquals("error 1001", next());
        init();
        load(AdType.NATIVE_AD);
        assertEquals("error 2001", next()); // 404 with an empty body
        // A body that doesn't give a usable SspResponse is also error 2001.
        answers.put("/ssp", new MockResponse().setBody(new Buffer().write(new byte[]{10, 5})));
        load(AdType.NATIVE_AD);
        assertEquals("error 2001", next());
        Sspservice.SspResponse response = new Sspservice.SspResponse();
        response.requestId = "no-ad";
        answerSsp(response);
        load(AdType.NATIVE_AD);
        // A response with no ads and no code reaches onAdLoaded with null rather than an error.
        assertEquals("native null", next());
        // A non-zero response code is passed to the listener as the error code, whatever its
        // value, as 3002 and 9999 show.
        response.code = 3002;
        answerSsp(response);
        load(AdType.NATIVE_AD);
        assertEquals("error 3002", next());
        response.code = 9999;
        answerSsp(response);
        load(AdType.NATIVE_AD);
        assertEquals("error 9999", next());
        // Material that isn't served fails by material type: video gives 3001, image 3002 and
        // compression 3003.
        answerAd("video", "gone.mp4", "");
        load(AdType.INTERSTITIAL_AD);
        assertEquals("error 3001", next());
        answerAd("image", "gone.png", "");
        load(AdType.INTERSTITIAL_AD);
        assertEquals("error 3002", next());
        answerAd("compression", "gone.zip", "");
        load(AdType.INTERSTITIAL_AD);
        assertEquals("error 3003", next());
        answers.put("/ssp", new MockResponse().setBody("x").setBodyDelay(11, TimeUnit.SECONDS));
        load(AdType.NATIVE_AD);
        Thread.sleep(10_000); // the body read times out after 10 s
        // The sleep has already outlasted the timeout, so next() finds the error quickly.
        assertEquals("error 2001", next());
        // A connection dropped before any response counts as a network error, 2001.
        answers.put("/ssp", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        load(AdType.NATIVE_AD);
        assertEquals("error 2001", next());
        answers.put("/ssp", new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        load(AdType.SPLASH_AD);
        // With no response at all, a splash gives up on its own timer on the main looper, and
        // advancing that clock five seconds fires onTimeOut without a real wait.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("timeout", next());
    }

    @Test
    public void completedApkDownloadHitsTrackUrls() throws Exception {
        init();
        // An ad load comes first so that the loader knows ad 42 and its track url with the macro.
        answerAd("image", "a.png", "");
        serve("a.png", new byte[]{1});
        load(AdType.NATIVE_AD);
        next();
        answers.put("/app.apk", new MockResponse().setBody("apk"));
        answers.put("/track", new MockResponse());
        // adId 42 ties this APK download to the download track urls of the ad loaded above.
        DownloadTask task = new DownloadTask(DownloadType.APK, server.url("/app.apk").toString(),
                DownloadManager.getInstance().getApkDir(), "app.apk");
        task.adId = 42;
        DownloadManager.getInstance().start(task);
        // Polls for up to about 5 s until a track hit and the APK download log entry have both
        // arrived.
        for (int i = 0; i < 500 && (count("/track") == 0 || ShadowLog.getLogsForTag("KLEVINSDK_downloadApk").isEmpty()); i++) {
            Thread.sleep(10);
        }
        // In the hit track url, the macro is replaced by the completion event name.
        assertTrue(requests.contains("/track?e=ad_apk_download_complete"));
        // The download log entry names the path of the downloaded file.
        assertTrue(ShadowLog.getLogsForTag("KLEVINSDK_downloadApk").get(0).msg.contains(task.getFile().getPath()));
    }
}
