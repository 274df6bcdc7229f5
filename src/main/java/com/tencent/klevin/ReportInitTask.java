/*
 * Reports one "has_bugly" init event through the regular report call rather than reportRealtime.
 * It passes 2 as the seventh argument and no position.
 */
package com.tencent.klevin;

import com.tencent.klevin.net.report.EventReporter;

class ReportInitTask implements Runnable {
    ReportInitTask(final AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // 上报初始化状态
        EventReporter.report("init", "", "has_bugly", 0, "", "", 2, "",
                "", null, 0);
    }
    
    final AdLoader loader;
}
