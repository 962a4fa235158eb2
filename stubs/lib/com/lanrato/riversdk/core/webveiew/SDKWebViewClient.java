/*
 * Stand-in for the River SDK core's web view client (outside code): keeps http and https pages in
 * the view and hands any other scheme (mailto:, market:, intent apps) to the system.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.common.log.LogHelper;

public class SDKWebViewClient extends WebViewClient {
    private static final String TAG = "SDKWebViewClient";
    protected final Context mContext;
    protected SDKWebView mSDKWebView;

    public SDKWebViewClient(Context context) {
        this(context, null);
    }

    public SDKWebViewClient(Context context, Dialog parentDialog) {
        mContext = context;
    }

    public void setSDKWebView(SDKWebView webView) {
        mSDKWebView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handOff(request.getUrl());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handOff(Uri.parse(url));
    }

    /** Whether the url left the view: any scheme but http and https goes to the system. */
    private boolean handOff(Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogHelper.w(TAG, "no app for " + uri);
        }
        return true;
    }
}
