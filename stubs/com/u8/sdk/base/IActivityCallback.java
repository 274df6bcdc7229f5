// Stand-in for the host SDK framework's activity lifecycle callback.
package com.u8.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityCallback {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed();

    void onConfigurationChanged(Configuration configuration);

    void onCreate();

    void attachBaseContext(Context context);
}
