package com.netease.messiah;

import java.util.concurrent.CountDownLatch;

/**
 * Asks the native hook, on the thread it runs on, whether a URL should be overridden, writes the
 * answer into returnValue[0] and then releases the waiting caller, even when the hook throws.
 */
public class ShouldStartLoadingWorker implements Runnable {
    private final CountDownLatch latch;
    private final boolean[] returnValue;
    private final int tag;
    private final String url;

    public ShouldStartLoadingWorker(CountDownLatch latch, boolean[] returnValue, int tag, String url) {
        this.latch = latch;
        this.returnValue = returnValue;
        this.tag = tag;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            returnValue[0] = MessiahWebView._shouldStartLoading(tag, url);
        } finally {
            latch.countDown();
        }
    }
}
