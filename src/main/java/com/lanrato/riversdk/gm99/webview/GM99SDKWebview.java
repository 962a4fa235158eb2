/*
 * WebView subclass that, whichever constructor is used, installs a GM99WebViewClient, bound to the
 * parent dialog when one is given. It links the client back to this view and registers the
 * platform host with WebOperationTrackManager. On destroy it reports the recorded web operations.
 */
package com.lanrato.riversdk.gm99.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.widget.ProgressBar;

import com.lanrato.riversdk.core.monitor.WebOperationTrackManager;
import com.lanrato.riversdk.core.webveiew.SDKWebView;

public class GM99SDKWebview extends SDKWebView {
    public final static String TAG = "GM99SDKWebview";

    public GM99SDKWebview(MutableContextWrapper context) {
        super(context);
        init(context,null);
    }

    public GM99SDKWebview(MutableContextWrapper context, ProgressBar progressBar) {
        super(context, progressBar);
        init(context,null);
    }

    public GM99SDKWebview(MutableContextWrapper context, Dialog dialog){
        super(context,dialog);
        init(context,dialog);
    }

    /**
     * init runs after the superclass constructor, so the client set here replaces anything
     * webViewClient held before.
     */
    private void init(Context context,Dialog parentDialog) {
        if(parentDialog != null){
            webViewClient = new GM99WebViewClient(context,parentDialog);
        }else{
            webViewClient = new GM99WebViewClient(context);
        }
        setWebViewClient(webViewClient);
        webViewClient.setSDKWebView(this);
        WebOperationTrackManager.getInstance().setSDKBaseUrl("platform.example");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //上报操作事件栈
        WebOperationTrackManager.getInstance().reportOperations();
    }
}
