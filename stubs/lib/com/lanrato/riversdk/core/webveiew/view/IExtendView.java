/*
 * Stand-in for the River SDK core's IExtendView (outside code): a view laid over an SDKWebView,
 * following the activity's lifecycle.
 */
package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrato.riversdk.core.webveiew.SDKWebView;

public abstract class IExtendView extends FrameLayout implements View.OnClickListener {
    protected SDKWebView mSDKWebview;
    /** When set, show() keeps the view hidden. */
    protected boolean isNeverShow;

    public IExtendView(Activity activity, SDKWebView webView) {
        super(activity);
        mSDKWebview = webView;
    }

    public void setNeverShow(boolean neverShow) {
        isNeverShow = neverShow;
    }

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void show();

    public abstract void hide();
}
