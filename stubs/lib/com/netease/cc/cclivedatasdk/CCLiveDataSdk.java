/*
 * Stand-in for the CC live data SDK (outside code; its data server is not rebuilt): control queues
 * the request, getData hands out one item per call.
 */
package com.netease.cc.cclivedatasdk;

import java.util.ArrayDeque;

public class CCLiveDataSdk {
    private static final ArrayDeque<String> items = new ArrayDeque<String>();

    public static synchronized int control(String request) {
        items.addLast(request);
        return 0;
    }

    /** The oldest queued item, or null when the queue is empty. */
    public static synchronized String getData() {
        return items.pollFirst();
    }
}
