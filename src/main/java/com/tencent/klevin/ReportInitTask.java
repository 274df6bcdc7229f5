package com.tencent.klevin;

import com.tencent.klevin.net.report.EventReporter;

/**
 * Reports the init state once.
 */
class ReportInitTask implements Runnable {
    ReportInitTask(final AdLoader this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // 上报初始化状态
        EventReporter.report("init", "", "has_bugly", 0, "", "", 2, "",
                "", null, 0);
    }
    
    final AdLoader this$0;
}
