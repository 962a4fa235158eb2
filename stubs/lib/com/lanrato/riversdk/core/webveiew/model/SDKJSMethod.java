/*
 * Stand-in for the River SDK core's SDKJSMethod (outside code): the object a page calls through
 * its JavaScript interface, tied to the Activity and the SDKWebView it serves.
 */
package com.lanrato.riversdk.core.webveiew.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.core.webveiew.SDKWebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class SDKJSMethod {
    protected WeakReference<Activity> mActivityWF;
    protected WeakReference<SDKWebView> mWebViewWF;

    /** Ties this object to the page's activity and web view and adds it to the page. */
    public void attach(Activity activity, SDKWebView webView) {
        mActivityWF = new WeakReference<Activity>(activity);
        mWebViewWF = new WeakReference<SDKWebView>(webView);
        webView.addJavascriptInterface(this, SDKWebView.JS_NAME);
    }

    public Activity getActivity() {
        return mActivityWF == null ? null : mActivityWF.get();
    }

    public SDKWebView getWebView() {
        return mWebViewWF == null ? null : mWebViewWF.get();
    }

    /** Runs method(data) in the page on the main thread; data reaches the page as a string. */
    public void invokeJSMethod(String method, String data) {
        final SDKWebView webView = getWebView();
        if (webView == null || method == null) {
            return;
        }
        final String script = method + "(" + JSONObject.quote(data == null ? "" : data) + ")";
        Runnable run = new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
