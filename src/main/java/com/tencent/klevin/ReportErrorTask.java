/*
 * Sends the given message immediately through reportRealtime, as the extra data of an "init" /
 * "x5sdk_msg" event. It carries error status, no request id and no position.
 */
package com.tencent.klevin;

import com.tencent.klevin.net.report.EventReporter;

class ReportErrorTask implements Runnable {
    ReportErrorTask(final AdLoader loader, final String message) {
        this.loader = loader;
        this.message = message;
    }

    @Override
    public void run() {
        EventReporter.reportRealtime("init", "", "x5sdk_msg",
                0, "", message, 0, "", "error", null, 0);
    }
    
    final AdLoader loader;
    final String message;
}
