/* Stand-in for the River SDK core's JSBridge (outside code): only its result callback is used. */
package com.lanrato.riversdk.core.jsbridge;

public class JSBridge {
    /** A result for the page: the page's method to call and its data. */
    public interface FinishCallback {
        void onFinished(String method, String jsData);
    }
}
