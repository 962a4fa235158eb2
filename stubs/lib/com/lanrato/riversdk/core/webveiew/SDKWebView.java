/*
 * Stand-in for the River SDK core's SDKWebView (outside code): a WebView with JavaScript on that
 * can sit in a dialog, with page navigation helpers for toolbars and bridges.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class SDKWebView extends WebView {
    /** The page name under which a JS method object is added (see SDKJSMethod.attach). */
    public static final String JS_NAME = "RiverSDK";
    protected SDKWebViewClient webViewClient;
    private final Dialog mDialog;

    public SDKWebView(Context context) {
        this(context, null, null);
    }

    public SDKWebView(Context context, ProgressBar progressBar) {
        this(context, progressBar, null);
    }

    public SDKWebView(Context context, Dialog dialog) {
        this(context, null, dialog);
    }

    private SDKWebView(Context context, final ProgressBar progressBar, Dialog dialog) {
        super(context);
        mDialog = dialog;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        if (progressBar != null) {
            setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    public void goBackPage() {
        if (canGoBack()) {
            goBack();
        }
    }

    public void goForwardPage() {
        if (canGoForward()) {
            goForward();
        }
    }

    public void reloadPage() {
        reload();
    }

    /** Dismisses the dialog holding the page, when there is one, then tears the view down. */
    public void closePage() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        onDestroy();
    }

    public void onDestroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        stopLoading();
        destroy();
    }
}
