/*
 * Stand-in for the River SDK core's LogHelper (outside code, not served by any registry):
 * writes to android.util.Log and keeps the last lines for LogSalvageHelper.
 */
package com.lanrato.riversdk.common.log;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class LogHelper {
    private static final int KEPT = 300;
    private static final ArrayDeque<String> recent = new ArrayDeque<String>();

    public static void d(String tag, String msg) {
        keep("D", tag, msg);
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        keep("I", tag, msg);
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        keep("W", tag, msg);
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        keep("E", tag, msg);
        Log.e(tag, String.valueOf(msg));
    }

    /** The SDK's recent log lines, oldest first. */
    public static synchronized List<String> recentLines() {
        return new ArrayList<String>(recent);
    }

    private static synchronized void keep(String level, String tag, String msg) {
        if (recent.size() == KEPT) {
            recent.removeFirst();
        }
        recent.addLast(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg);
    }
}
