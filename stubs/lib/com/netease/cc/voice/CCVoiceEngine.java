/*
 * Stand-in for the CC voice SDK's CCVoiceEngine (outside code; its voice servers are not rebuilt):
 * keeps the started state, answers each control request with a JSON reply and queues an event for
 * GetJsonData.
 */
package com.netease.cc.voice;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;

public class CCVoiceEngine {
    private static boolean started;
    private static final ArrayDeque<JNIRetObject> events = new ArrayDeque<JNIRetObject>();

    public static synchronized int StartCCMini(Context context, boolean moreThread) {
        if (started) {
            return -1;
        }
        started = true;
        events.clear();
        return 0;
    }

    public static synchronized int CloseCCMini() {
        if (!started) {
            return -1;
        }
        started = false;
        events.clear();
        return 0;
    }

    public static synchronized JNIRetObject ControlMini(String data, int sn) {
        events.addLast(new JNIRetObject(reply("event", data, sn), sn, 0));
        return new JNIRetObject(reply("reply", data, sn), sn, 0);
    }

    /** The next queued event, or null when none is left. */
    public static synchronized JNIRetObject GetJsonData() {
        return events.pollFirst();
    }

    public static synchronized int SetAudioFormatJNI(int format) {
        return 0;
    }

    private static String reply(String type, String data, int sn) {
        try {
            return new JSONObject().put("type", type).put("request", data).put("sn", sn).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
