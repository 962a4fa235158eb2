/* Stand-in for the River SDK core's SDKCallback (outside code): status 1 is success. */
package com.lanrato.riversdk.core.callback;

import java.util.Map;

public interface SDKCallback {
    void onResult(int statusCode, Map<String, String> map);
}
