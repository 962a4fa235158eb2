/* Stand-in for the River SDK core's JsonUtils (outside code). */
package com.lanrato.riversdk.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /** Indented JSON, "" for null. */
    public static String formatJson(JSONObject json) {
        if (json == null) {
            return "";
        }
        try {
            return json.toString(2);
        } catch (JSONException e) {
            return json.toString();
        }
    }
}
