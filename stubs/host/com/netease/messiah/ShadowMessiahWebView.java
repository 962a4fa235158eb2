/*
 * Stand-in for libGame.so's natives of MessiahWebView (see LibGame): records the calls and
 * answers shouldStartLoading with LibGame.startLoading.
 */
package com.netease.messiah;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MessiahWebView.class)
public class ShadowMessiahWebView {
    @Implementation
    protected static void NativeRegisterClass() {
        LibGame.record("MessiahWebView", "NativeRegisterClass");
    }

    @Implementation
    protected static boolean shouldStartLoading(int identity, String url) {
        LibGame.record("MessiahWebView", "shouldStartLoading", identity, url);
        return LibGame.startLoading;
    }

    @Implementation
    protected static void onJsCallback(int identity, String url) {
        LibGame.record("MessiahWebView", "onJsCallback", identity, url);
    }

    @Implementation
    protected static void didFinishLoading(int identity, String url) {
        LibGame.record("MessiahWebView", "didFinishLoading", identity, url);
    }

    @Implementation
    protected static void didFailLoading(int identity, String url) {
        LibGame.record("MessiahWebView", "didFailLoading", identity, url);
    }

    @Implementation
    protected static void onTouch(int type, float x, float y) {
        LibGame.record("MessiahWebView", "onTouch", type, x, y);
    }
}
