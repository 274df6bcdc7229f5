/*
 * Sends one GET per track url through a single shared HttpClient after putting the event name in
 * place of the macro. A null list sends nothing.
 */
package com.tencent.klevin.utils;

import com.tencent.klevin.net.http.EventListener;
import com.tencent.klevin.net.http.HttpClient;

import java.util.List;

/**
 * Hits an ad's track urls.
 */
public class ReportTracker {
    private static final ReportTracker instance = new ReportTracker();
    private final HttpClient client = new HttpClient(new EventListener());

    public static ReportTracker getInstance() {
        return instance;
    }

    /** A GET of each url, with the macro in it replaced by the event. */
    public void report(List<String> urls, String event, String macro) {
        if (urls == null) return;
        for (String url : urls) {
            // replace substitutes every occurrence, so a url ending t?e={EV} becomes t?e=done for
            // event done and macro {EV}.
            client.get(url.replace(macro, event)).enqueue(null);
        }
    }
}
