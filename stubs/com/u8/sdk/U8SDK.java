// Stand-in for the host SDK framework's entry point (not served by any registry): only what the
// plug-ins call, plus the few calls the host makes to drive them.
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;

import com.u8.sdk.base.IActivityCallback;
import com.u8.sdk.base.IU8SDKListener;

import java.util.ArrayList;
import java.util.List;

public class U8SDK {
    private static U8SDK instance;
    private Application application;
    private Activity context;
    private final List<IU8SDKListener> listeners = new ArrayList<>();
    private final List<IActivityCallback> activityCallbacks = new ArrayList<>();

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    /** Null until the host starts an activity. */
    public Activity getContext() {
        return context;
    }

    public void setSDKListener(IU8SDKListener listener) {
        listeners.add(listener);
    }

    public void setActivityCallback(IActivityCallback callback) {
        activityCallbacks.add(callback);
    }

    public void onResult(int code, String msg) {
        for (IU8SDKListener listener : new ArrayList<>(listeners)) {
            listener.onResult(code, msg);
        }
    }

    /** Host: the application has been created. */
    public void onAppCreate(Application application) {
        this.application = application;
    }

    /** Host: the game's activity has been created. */
    public void init(Activity activity) {
        context = activity;
        for (IActivityCallback callback : new ArrayList<>(activityCallbacks)) {
            callback.onCreate();
        }
    }

    public void onResume() {
        for (IActivityCallback callback : new ArrayList<>(activityCallbacks)) {
            callback.onResume();
        }
    }

    public void onStop() {
        for (IActivityCallback callback : new ArrayList<>(activityCallbacks)) {
            callback.onStop();
        }
    }
}
