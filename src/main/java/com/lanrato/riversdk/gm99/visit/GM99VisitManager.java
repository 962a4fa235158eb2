package com.lanrato.riversdk.gm99.visit;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.SDKWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps which GM99 pages the player visited in this run, and closes popup pages when they are done.
 */
public class GM99VisitManager {
    private static final String TAG = "GM99VisitManager";
    private static final GM99VisitManager INSTANCE = new GM99VisitManager();
    private final Map<String, Long> visits = new HashMap<String, Long>();

    public static GM99VisitManager getInstance() {
        return INSTANCE;
    }

    /** Records that the player visited the page of that function, and when. */
    public synchronized void notifyVisit(String functionId) {
        if (functionId == null || functionId.isEmpty()) {
            LogHelper.w(TAG, "notifyVisit without a function id");
            return;
        }
        visits.put(functionId, System.currentTimeMillis());
    }

    public synchronized boolean isVisited(String functionId) {
        return visits.containsKey(functionId);
    }

    /** Closes the popup page in that web view, on the main thread. */
    public void onPopupWindowFinished(Activity activity, final SDKWebView webView) {
        Runnable close = new Runnable() {
            @Override
            public void run() {
                webView.closePage();
            }
        };
        if (activity != null) {
            activity.runOnUiThread(close);
        } else {
            new Handler(Looper.getMainLooper()).post(close);
        }
    }
}
