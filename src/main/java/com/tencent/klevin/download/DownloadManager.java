/*
 * Runs file downloads and keeps a map from file name to task. start records the task and reports
 * START, then fetches the url and writes the body to a temporary file. The temporary file is
 * renamed onto the target, and COMPLETE or FAILED goes to every listener. init creates the
 * material folder in the cache and the APK folder among app files, then registers existing APKs as
 * completed. getTask also adopts files already on disk.
 */
package com.tencent.klevin.download;

import android.content.Context;

import com.tencent.klevin.download.core.DownloadItem;
import com.tencent.klevin.net.http.Call;
import com.tencent.klevin.net.http.Callback;
import com.tencent.klevin.net.http.EventListener;
import com.tencent.klevin.net.http.HttpClient;
import com.tencent.klevin.net.http.Response;
import com.tencent.klevin.utils.FileCleaner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads files into a temporary file beside the target and tells every listener how each
 * download goes. Material goes to the material folder, APKs to the APK folder.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final HttpClient client = new HttpClient(new EventListener());
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by file name alone, so the same name in both folders shares one entry.
     */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private String materialDir;
    private String apkDir;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** APK files already in the APK folder become completed APK items. */
    public void init(Context context) {
        materialDir = folder(new File(context.getCacheDir(), "klevin_material"));
        apkDir = folder(new File(context.getFilesDir(), "klevin_apk"));
        // listFiles returns null when the folder cannot be listed, and the loop treats that as
        // empty.
        File[] files = new File(apkDir).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // An APK found on disk has no known url, so its task gets null.
            if (files[i].getName().endsWith(".apk")) completed(DownloadType.APK, null, apkDir, files[i].getName());
        }
    }

    private static String folder(File dir) {
        // The result is not checked, so a folder that already exists is no error.
        dir.mkdirs();
        return dir.getPath();
    }

    public String getMaterialDir() {
        return materialDir;
    }

    public String getApkDir() {
        return apkDir;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public List<DownloadItem> getItems() {
        // Returns a snapshot copy, which later starts do not change.
        return new ArrayList<DownloadItem>(tasks.values());
    }

    /** The known task for that file, else a completed one for a file already on disk, else null. */
    public DownloadTask getTask(String url, String fileName) {
        DownloadTask task = tasks.get(fileName);
        if (task != null) return task;
        // The material folder is checked before the APK folder, so a name found in both is adopted
        // as NORMAL.
        if (new File(materialDir, fileName).isFile()) return completed(DownloadType.NORMAL, url, materialDir, fileName);
        if (new File(apkDir, fileName).isFile()) return completed(DownloadType.APK, url, apkDir, fileName);
        return null;
    }

    private DownloadTask completed(DownloadType type, String url, String dir, String fileName) {
        DownloadTask task = new DownloadTask(type, url, dir, fileName);
        // File.length gives 0 when the file is missing.
        task.size = task.getFile().length();
        task.state = DownloadState.COMPLETE;
        tasks.put(fileName, task);
        return task;
    }

    public void start(final DownloadTask task) {
        // Registering first lets getTask find the task while it downloads.
        tasks.put(task.fileName, task);
        // A restart clears the previous error before listeners hear START.
        task.error = null;
        changeState(DownloadState.START, task);
        // START reaches listeners on the caller's thread. COMPLETE and FAILED come on whatever
        // thread runs the HTTP callback.
        client.get(task.url).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any other status, 204 or 206 included, fails with that code.
                    if (response.code() != 200) {
                        fail(task, response.code(), "HTTP " + response.code());
                        return;
                    }
                    // The whole body is read into memory. A missing body still completes, with an
                    // empty file.
                    byte[] bytes = response.body() == null ? null : response.body().bytes();
                    File file = task.getFile();
                    // The target name appears only once the whole body is on disk, so getTask
                    // never adopts a half-written file.
                    File temp = new File(file.getPath() + FileCleaner.TEMP_SUFFIX);
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(temp)) {
                        if (bytes != null) out.write(bytes);
                    }
                    // renameTo can fail, for example when the target cannot be replaced. That
                    // becomes an IOException and ends as FAILED.
                    if (!temp.renameTo(file)) throw new IOException("cannot move " + temp);
                    task.size = file.length();
                    changeState(DownloadState.COMPLETE, task);
                } catch (IOException e) {
                    // Write and rename errors fail with code -1 and the exception text.
                    fail(task, -1, e.toString());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures also use -1, so only HTTP status failures carry a real code.
                fail(task, -1, e.toString());
            }
        });
    }

    private void fail(DownloadTask task, int code, String message) {
        // Runs before the error is set and listeners are told, so a listener reacting to FAILED
        // acts after this cleanup call.
        FileCleaner.clean(task.getFile().getPath());
        task.error = new DownloadTask.Error(code, message);
        changeState(DownloadState.FAILED, task);
    }

    private void changeState(DownloadState state, DownloadTask task) {
        // The state is set before any listener runs, so a listener that reads task.state sees the
        // new value.
        task.state = state;
        // The copy-on-write list lets listeners be added or removed during a notification without
        // changing the round in progress.
        for (DownloadListener listener : listeners) {
            listener.onStateChanged(state, task);
        }
    }
}
