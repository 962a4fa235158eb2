/* Stand-in for the River SDK core's GsonUtils (outside code): one shared instance of the real Gson. */
package com.lanrato.riversdk.common.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
