// Stand-in for the host SDK framework's application plug-in interface.
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration configuration);

    void onProxyTerminate();

    Priority priority();
}
