/*
 * Stand-in for the River SDK core's WebOperationTrackManager (outside code): keeps the operations
 * web pages report and hands them to RiverDataMonitor as one event.
 */
package com.lanrato.riversdk.core.monitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebOperationTrackManager {
    private static final WebOperationTrackManager INSTANCE = new WebOperationTrackManager();
    private final List<String> operations = new ArrayList<String>();
    private String sdkBaseUrl = "";

    public static WebOperationTrackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setSDKBaseUrl(String baseUrl) {
        sdkBaseUrl = baseUrl == null ? "" : baseUrl;
    }

    public synchronized void addOperation(String operation) {
        operations.add(operation);
    }

    /** The pay type of a third-party payment goes onto the stack as a pay event. */
    public synchronized void reportThirdPartPayResult(String payType) {
        operations.add("pay:" + payType);
    }

    /** Reports the stack, oldest first, as one event under the base url, and clears it. */
    public void reportOperations() {
        Map<String, Object> value = new HashMap<String, Object>();
        String baseUrl;
        synchronized (this) {
            if (operations.isEmpty()) {
                return;
            }
            value.put("operations", new ArrayList<String>(operations));
            operations.clear();
            baseUrl = sdkBaseUrl;
        }
        RiverDataMonitor.getInstance().trackEvent("web_operations", baseUrl, value);
    }
}
