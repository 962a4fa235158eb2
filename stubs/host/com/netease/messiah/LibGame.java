/*
 * Stand-in for the engine's native library libGame.so (outside code, not rebuilt): what the
 * Robolectric shadows of the bridges' native methods share. Every native call is recorded, and logged, as
 * "Class.method(arg,arg)"; tests read and set the fields here.
 */
package com.netease.messiah;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LibGame {
    /** The native calls received, oldest first. */
    public static final List<String> calls = new ArrayList<String>();
    /** shouldStartLoading's answer. */
    public static boolean startLoading = true;
    /** The asset that NativeGetProjectId / NativeGetAppKey / NativeGetEngineVersion read. */
    public static String crashSettingsAsset = "crashhunter.properties";

    public static synchronized void record(String cls, String method, Object... args) {
        StringBuilder sb = new StringBuilder(cls).append('.').append(method).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ",").append(args[i]);
        }
        calls.add(sb.append(')').toString());
        Log.d("libGame", sb.toString());
    }

    /** Forgets the calls and restores the default answers. */
    public static synchronized void reset() {
        calls.clear();
        startLoading = true;
        crashSettingsAsset = "crashhunter.properties";
        ShadowCCChat.voiceChangeReady = false;
    }
}
