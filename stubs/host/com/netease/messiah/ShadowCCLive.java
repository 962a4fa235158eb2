/*
 * Stand-in for libGame.so's natives of CCLive (see LibGame): records the player events.
 */
package com.netease.messiah;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CCLive.class)
public class ShadowCCLive {
    @Implementation
    protected static void NativeRegisterClass() {
        LibGame.record("CCLive", "NativeRegisterClass");
    }

    @Implementation
    protected static void OnVbrsUpdate(String list, String defaultVbrName) {
        LibGame.record("CCLive", "OnVbrsUpdate", list, defaultVbrName);
    }

    @Implementation
    protected static void OnVideoUpdate() {
        LibGame.record("CCLive", "OnVideoUpdate");
    }

    @Implementation
    protected static void OnNotify(String obj) {
        LibGame.record("CCLive", "OnNotify", obj);
    }
}
