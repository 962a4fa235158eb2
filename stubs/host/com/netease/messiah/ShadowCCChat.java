/*
 * Stand-in for libGame.so's natives of CCChat (see LibGame): records the calls; voice change
 * starts when both files exist and can be ended once started.
 */
package com.netease.messiah;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(CCChat.class)
public class ShadowCCChat {
    static boolean voiceChangeReady;

    @Implementation
    protected static void NativeRegisterClass() {
        LibGame.record("CCChat", "NativeRegisterClass");
    }

    @Implementation
    protected static void OnGetJsonDataCallback(String data, int sn) {
        LibGame.record("CCChat", "OnGetJsonDataCallback", data, sn);
    }

    @Implementation
    protected static boolean NativeInitVoiceChange(String oggPath, String mp3Path) {
        LibGame.record("CCChat", "NativeInitVoiceChange", oggPath, mp3Path);
        voiceChangeReady = oggPath != null && mp3Path != null
                && new File(oggPath).isFile() && new File(mp3Path).isFile();
        return voiceChangeReady;
    }

    @Implementation
    protected static boolean NativeTermVoiceChange() {
        LibGame.record("CCChat", "NativeTermVoiceChange");
        boolean was = voiceChangeReady;
        voiceChangeReady = false;
        return was;
    }
}
