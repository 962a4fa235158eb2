package com.lanrato.riversdk.gm99.webview;

import android.app.Dialog;
import android.content.Context;

import com.lanrato.riversdk.core.webveiew.SDKWebViewClient;

/**
 * The web client of GM99 pages: the core client's rules (http and https stay in the view, other
 * schemes go to the system), with the dialog the page is shown in when there is one.
 */
public class GM99WebViewClient extends SDKWebViewClient {

    public GM99WebViewClient(Context context) {
        super(context);
    }

    public GM99WebViewClient(Context context, Dialog parentDialog) {
        super(context, parentDialog);
    }
}
