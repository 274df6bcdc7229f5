/*
 * Runs the ad SDK's life cycle. init waits for a device id, then initSdk queues startup work on a
 * single worker thread and marks the loader ready. loadAd sends a protobuf request for one
 * position, arms a timeout for splash ads and passes the response to handleAdResponse. That method
 * takes the first ad, saves its tracking urls and gives material loading to the worker. Once
 * material is on disk, onMaterialReady wraps the record in the ad object for its type. Every
 * listener call is posted to the main-thread handler, and the static helpers reach the loader's
 * private state for the callback classes.
 */
package com.tencent.klevin;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.protobuf.nano.MessageNano;
import com.tencent.klevin.ads.ad.AdRequest;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.bean.TrackBean;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.core.model.AdErrorCode;
import com.tencent.klevin.core.model.AdRecord;
import com.tencent.klevin.core.model.AdType;
import com.tencent.klevin.download.DownloadManager;
import com.tencent.klevin.download.DownloadTask;
import com.tencent.klevin.download.DownloadType;
import com.tencent.klevin.listener.AdLoadListener;
import com.tencent.klevin.listener.InitializationListener;
import com.tencent.klevin.net.http.Call;
import com.tencent.klevin.net.http.HttpClient;
import com.tencent.klevin.net.report.EventReporter;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.DownloadUtils;
import com.tencent.klevin.utils.MaterialCache;
import com.tencent.klevin.utils.MaterialUtils;
import com.tencent.tgpa.lite.DeviceIdProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The ad loader: initialises the SDK, requests ads from the ad server, fetches their material and
 * hands the ads to the game's listeners on the main thread.
 */
public class AdLoader {
    private static final String TAG = "KLEVINSDK_ads";
    /**
     * How long a splash load may take before SplashTimeoutTask runs, counted from when loadAd
     * posts the task.
     */
    private static final long SPLASH_TIMEOUT_MS = 5000;
    private static AdLoader instance;
    private Context context;
    private String oaid;
    /**
     * A main-thread handler that carries every listener notification and the splash timeout.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs the startup tasks, pending installs and material loading one at a time, in the order
     * they were queued.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final HttpClient client = new HttpClient(new TrackingEventListener(this));
    /**
     * Weak keys let finished calls be collected without explicit removal. The synchronized wrapper
     * lets network callbacks on any thread record their times.
     */
    private final Map<Call, Long> callStarts = Collections.synchronizedMap(new WeakHashMap<Call, Long>());
    private MaterialCache materialCache;
    private Sspservice.Device device;
    /**
     * Set on the worker thread only after the startup tasks have run. Volatile, so loadAd on other
     * threads sees the change.
     */
    private volatile boolean initialized;

    public static synchronized AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void init(Context context, InitializationListener listener) {
        // Keeping the application context means the singleton holds no reference to an activity.
        this.context = context.getApplicationContext();
        // 获取OAID后继续初始化
        DeviceIdProvider.requestOaid(this.context, new OaidCallback(this, this.context, listener));
    }

    public void loadAd(AdRequest adRequest, AdLoadListener listener) {
        // Before initialisation completes, every load fails at once with AD_NOT_INIT, posted on
        // the main thread.
        if (!initialized) {
            notifyLoadError(this, listener, AdErrorCode.AD_NOT_INIT.code, AdErrorCode.AD_NOT_INIT.message);
            return;
        }
        AdType adType = adRequest.getAdType();
        Sspservice.SspRequest sspRequest = new Sspservice.SspRequest();
        // A fresh random id for each request.
        sspRequest.requestId = UUID.randomUUID().toString();
        Sspservice.Position position = new Sspservice.Position();
        position.posId = adRequest.getPosId();
        position.adType = getAdTypeName(this, adType);
        position.adCount = adRequest.getAdCount();
        // A request always carries exactly one position, with the ad count the game asked for.
        sspRequest.position = new Sspservice.Position[]{position};
        sspRequest.device = device;
        Call call = client.post(HttpClient.server() + "/ssp", MessageNano.toByteArray(sspRequest));
        // Only splash loads are timed. The deadline uses uptime, so a change to the wall clock
        // cannot move it.
        if (adType == AdType.SPLASH_AD) {
            // Dropped by the callbacks' removeCallbacksAndMessages(adRequest) once the load ends.
            handler.postAtTime(new SplashTimeoutTask(this, call, listener), adRequest,
                    SystemClock.uptimeMillis() + SPLASH_TIMEOUT_MS);
        }
        // enqueue runs the call asynchronously. The callback receives the request, listener, ad
        // type and wall-clock start it needs to continue.
        call.enqueue(new AdResponseCallback(this, System.currentTimeMillis(), adRequest, listener, adType, sspRequest));
    }

    static void setOaid(AdLoader loader, String oaid) {
        loader.oaid = oaid;
    }

    static void initSdk(final AdLoader loader, Context context, final InitializationListener listener) {
        try {
            // The three tasks run in this order on the single worker, so initialized turns true
            // and onSuccess fires only after ReportInitTask and StartupTask have finished.
            loader.worker.execute(new ReportInitTask(loader));
            loader.worker.execute(new StartupTask(loader));
            loader.worker.execute(new Runnable() {
                @Override
                public void run() {
                    loader.initialized = true;
                    loader.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                }
            });
        } catch (final RuntimeException e) {
            // Only exceptions thrown while queuing, such as a rejected task, land here, and a task
            // that throws on the worker does not. The error is reported on the calling thread, and
            // the listener gets AD_INIT_ERROR on the main thread.
            new ReportErrorTask(loader, String.valueOf(e.getMessage())).run();
            loader.handler.post(new Runnable() {
                @Override
                public void run() {
                    // String.valueOf turns a null exception message into the text "null".
                    listener.onError(AdErrorCode.AD_INIT_ERROR.code, String.valueOf(e.getMessage()));
                }
            });
        }
    }

    static void initDeviceInfo(AdLoader loader, Context context) {
        Sspservice.Device device = new Sspservice.Device();
        // A missing OAID is sent as an empty string.
        device.oaid = loader.oaid == null ? "" : loader.oaid;
        device.model = Build.MODEL;
        device.osVersion = Build.VERSION.RELEASE;
        loader.device = device;
    }

    static void initDownloadManager(AdLoader loader, Context context) {
        DownloadManager.getInstance().init(context);
    }

    static void registerDownloadListener(AdLoader loader) {
        DownloadManager.getInstance().addListener(new ApkDownloadTracker(loader, loader.context));
    }

    static void resumePendingInstalls(AdLoader loader) {
        // Queued behind any work already on the worker, so it runs after earlier startup tasks.
        loader.worker.execute(new PendingApkInstaller(loader, loader.context));
    }

    static String getCacheDir(AdLoader loader) {
        return DownloadManager.getInstance().getMaterialDir();
    }

    static Handler getHandler(AdLoader loader) {
        return loader.handler;
    }

    static MaterialCache getMaterialCache(AdLoader loader) {
        return loader.materialCache;
    }

    static void setMaterialCache(AdLoader loader, MaterialCache materialCache) {
        loader.materialCache = materialCache;
    }

    static String getAdTypeName(AdLoader loader, AdType adType) {
        // The case number comes from AdTypeSwitchMap by ordinal. onMaterialReady switches on the
        // same numbers, so its cases 2 to 4 are the splash, interstitial and native types named
        // here.
        switch (AdTypeSwitchMap.CASE_NUMBERS[adType.ordinal()]) {
            case 1:
                return "reward";
            case 2:
                return "splash";
            case 3:
                return "interstitial";
            case 4:
                return "native";
            default:
                return "unknown";
        }
    }

    static void notifyLoadError(AdLoader loader, AdLoadListener listener, int code, String message) {
        // Always posted, so the listener hears the error on the main thread even when this is
        // called from a network thread.
        loader.handler.post(new AdLoadErrorNotifier(loader, listener, code, message));
    }

    static void handleAdResponse(AdLoader loader, Sspservice.SspResponse response, AdRequest adRequest,
                                 Sspservice.SspRequest sspRequest, AdLoadListener listener) {
        // A null or empty ad array ends the load through the empty notifier instead of an error.
        if (response.ads == null || response.ads.length == 0) {
            loader.handler.post(new EmptyLoadNotifier(loader, listener));
            return;
        }
        // Only the first ad is used, whatever ad count was asked for.
        Sspservice.Ad ad = response.ads[0];
        String url = ad.materialUrl;
        // The local name is the url's last path segment, so a url ending in "/img/a.mp4" is stored
        // as the material folder plus "/a.mp4". A url with no slash is used whole.
        String filePath = getCacheDir(loader) + "/" + url.substring(url.lastIndexOf("/") + 1);
        AdRecord adRecord = new AdRecord(response.requestId, ad.adId, adRequest.getAdType(), ad.templateId,
                ad.materialType, filePath);
        // The ad's download tracking urls are saved under its ad id.
        DownloadUtils.saveTrackBean(loader.context, ad.adId, new TrackBean(Arrays.asList(ad.downloadTrackUrls)));
        // The cache check and any download run on the worker, off the network callback thread. The
        // current time is passed on as the start of the material stage.
        loader.worker.execute(new CachedMaterialLoader(loader, url, adRequest, filePath, ad.materialType,
                ad.materialMd5, adRequest.getAdType(), sspRequest, response, ad.templateId, adRecord, listener,
                System.currentTimeMillis()));
    }

    static void downloadMaterial(AdLoader loader, AdRequest adRequest, String filePath, String materialType,
                                 Sspservice.SspResponse sspResponse, Sspservice.SspRequest sspRequest,
                                 long templateId, AdRecord adRecord, AdLoadListener listener, long loadStartTime,
                                 String materialUrl, AdType adType, String md5) {
        // The same last-segment rule as in handleAdResponse, so this name matches the end of
        // filePath.
        String fileName = materialUrl.substring(materialUrl.lastIndexOf("/") + 1);
        MaterialUtils.startDownload(fileName, new MaterialDownloadListener(loader, fileName, loadStartTime,
                adRequest, filePath, materialType, md5, adType, sspRequest, sspResponse, adRecord, listener,
                templateId));
        DownloadTask task = new DownloadTask(DownloadType.NORMAL, materialUrl, getCacheDir(loader), fileName);
        // The ad id and request id travel on the task, so download listeners can tie a finished
        // file back to its ad and request.
        task.adId = adRecord.adId;
        task.extras.put("requestId", sspResponse.requestId);
        // DownloadManager keys its tasks by file name, so a second start for the same name
        // replaces the earlier entry.
        DownloadManager.getInstance().start(task);
    }

    /** Unpacks a compressed material into a folder named by its md5 beside it. */
    static void unzipMaterial(AdLoader loader, String filePath, String md5, String adTypeName, String requestId,
                              Sspservice.Position position) {
        // A file at ".../a.zip" with md5 "m" unpacks into ".../m/".
        File dir = new File(new File(filePath).getParentFile(), md5);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(filePath))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                // Each entry's canonical path must lie inside the target folder. An entry such as
                // "../x" stops the unpacking with IOException, and files already written stay
                // where they are.
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here, because an entry's directory entry may be absent
                // or may come later in the archive.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // read returns -1 at the end of the current entry. That ends this copy, and
                    // the loop moves on to the next entry.
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            // A failed unpack is logged and reported in real time but is not rethrown, so the
            // caller learns of it only through that report.
            ARMLog.i(TAG, "解压失败: " + e);
            EventReporter.reportRealtime(adTypeName, requestId, "unzip_fail", -1, e.toString(), "", 0, "",
                    "error", position, 0);
        }
    }

    static void onMaterialReady(AdLoader loader, Sspservice.SspResponse sspResponse, AdRequest adRequest,
                                String filePath, AdRecord adRecord, AdLoadListener listener) {
        // Cases follow getAdTypeName's numbering, and any other case goes to the empty notifier.
        switch (AdTypeSwitchMap.CASE_NUMBERS[adRecord.adType.ordinal()]) {
            case 2:
                loader.handler.post(new SplashLoadNotifier(loader, listener, new SplashAd(adRecord)));
                break;
            case 3:
                loader.handler.post(new InterstitialLoadNotifier(loader, listener, new InterstitialAd(adRecord)));
                break;
            case 4:
                // Native listeners always receive a list with one element.
                loader.handler.post(new NativeLoadNotifier(loader, listener,
                        Collections.singletonList(new NativeAd(adRecord))));
                break;
            default:
                loader.handler.post(new EmptyLoadNotifier(loader, listener));
                break;
        }
    }

    /** Logs a network stage with the time since the call's callStart. */
    static void recordNetEvent(AdLoader loader, Call call, String stage) {
        long now = System.currentTimeMillis();
        // Only the "callStart" stage records a start, and later stages of the same call are timed
        // from it. A call that started at 1000 and reaches a stage at 1250 logs "+250ms". A stage
        // with no recorded start logs "+0ms".
        if ("callStart".equals(stage)) {
            loader.callStarts.put(call, now);
        }
        Long start = loader.callStarts.get(call);
        ARMLog.v("KLEVINSDK_net", stage + " +" + (start == null ? 0 : now - start) + "ms");
    }
}
