package com.lanrato.riversdk.gm99.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.jsbridge.JSBridge;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.gm99.visit.GM99VisitManager;
import com.lanrato.riversdk.gm99.webview.GM99JSMethod;
import com.lanrato.riversdk.gm99.webview.GM99SDKWebview;
import com.lanrato.riversdk.gm99.webview.GM99WebviewToolBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What GM99 pages ask the app for: pages in the browser or in a GM99 web view, customer-service
 * pages, Facebook share and the home popup's hiding.
 */
public class GM99WebPresenter {
    private static final String TAG = "GM99WebPresenter";
    /** The page's functions that receive the share result and the popup info. */
    public static final String FB_SHARE_CALLBACK = "onFbShareResult";
    public static final String POPUP_INFO_CALLBACK = "onPopupInfo";
    private static final String PREFS = "gm99_popup";
    private static final String KEY_HIDE_UNTIL = "hide_until";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** The GM99 pages open now, oldest first, each with the activity it shows over. */
    private static final List<Pair<Activity, GM99SDKWebview>> sPages = new ArrayList<Pair<Activity, GM99SDKWebview>>();

    /** The url in the system browser. */
    public void openBrowserWithURL(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            LogHelper.w(TAG, "openBrowserWithURL: no activity or url, url=" + url);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogHelper.e(TAG, "openBrowserWithURL: no browser for " + url);
        }
    }

    /** The url in the system browser, or in a full-screen GM99 page over the activity. */
    public void openUrl(Activity activity, String url, boolean inBrowser) {
        if (inBrowser) {
            openBrowserWithURL(activity, url);
            return;
        }
        if (activity == null || TextUtils.isEmpty(url)) {
            LogHelper.w(TAG, "openUrl: no activity or url, url=" + url);
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The page closes through its toolbar or its script, which also tear the web view down.
        dialog.setCancelable(false);
        GM99SDKWebview webView = new GM99SDKWebview(new MutableContextWrapper(activity), dialog);
        GM99WebviewToolBar toolBar = new GM99WebviewToolBar(activity, webView);
        FrameLayout root = new FrameLayout(activity);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(toolBar);
        new GM99JSMethod().attach(activity, webView);
        final Pair<Activity, GM99SDKWebview> page = Pair.create(activity, webView);
        synchronized (sPages) {
            sPages.add(page);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                synchronized (sPages) {
                    sPages.remove(page);
                }
            }
        });
        dialog.setContentView(root);
        dialog.show();
        toolBar.show();
        webView.loadUrl(url);
    }

    /** Closes the GM99 page opened last over that activity. */
    public void closeWebview(Activity activity) {
        GM99SDKWebview webView = null;
        synchronized (sPages) {
            for (int i = sPages.size() - 1; i >= 0; i--) {
                if (sPages.get(i).first == activity) {
                    webView = sPages.remove(i).second;
                    break;
                }
            }
        }
        if (webView == null) {
            LogHelper.w(TAG, "closeWebview: no GM99 page over " + activity);
            return;
        }
        webView.closePage();
    }

    public void openFaqInBrowser(Activity activity) {
        openBrowserWithURL(activity, configUrl(activity, "FAQ_URL"));
    }

    public void openChatInBrowser(Activity activity, String user, String token) {
        String base = configUrl(activity, "CHAT_URL");
        if (!base.isEmpty()) {
            base = Uri.parse(base).buildUpon().appendQueryParameter("user", orEmpty(user))
                    .appendQueryParameter("token", orEmpty(token)).build().toString();
        }
        openBrowserWithURL(activity, base);
    }

    public void openVIPChatInBrowser(Activity activity, String activityId, String deviceId) {
        String base = configUrl(activity, "VIP_CHAT_URL");
        if (!base.isEmpty()) {
            base = Uri.parse(base).buildUpon().appendQueryParameter("activity_id", orEmpty(activityId))
                    .appendQueryParameter("device_id", orEmpty(deviceId)).build().toString();
        }
        openBrowserWithURL(activity, base);
    }

    /**
     * Shares params' text, link and image to Facebook; the result goes back under
     * FB_SHARE_CALLBACK as {"code": status, "data": {...}}, status 1 meaning shared.
     */
    public void fbShare(Activity activity, String params, final JSBridge.FinishCallback cb) {
        JSONObject json;
        try {
            json = new JSONObject(params == null ? "" : params);
        } catch (JSONException e) {
            LogHelper.w(TAG, "fbShare: bad params " + params);
            answerShare(cb, 0, "bad params");
            return;
        }
        if (activity == null) {
            answerShare(cb, 0, "no activity");
            return;
        }
        RiverSDKApi.getInstance().sqSDKShareToSocialAPP(activity, SocialType.FACEBOOK_TYPE,
                json.optString("text"), json.optString("link"), json.optString("image"), new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> map) {
                        answerShare(cb, statusCode, map);
                    }
                });
    }

    /** Hides the home popup for that many days from now; not a number is logged and ignored. */
    public void hideWindowWithinDays(Activity activity, String days) {
        double value;
        try {
            value = Double.parseDouble(days.trim());
        } catch (RuntimeException e) {
            value = Double.NaN;
        }
        if (Double.isNaN(value) || Double.isInfinite(value) || activity == null) {
            LogHelper.w(TAG, "hideWindowWithinDays: ignored days=" + days);
            return;
        }
        long until = System.currentTimeMillis() + (long) (value * DAY_MS);
        prefs(activity).edit().putLong(KEY_HIDE_UNTIL, until).apply();
    }

    /**
     * Answers under POPUP_INFO_CALLBACK with the popup info of that mark: the mark, whether the
     * popup is hidden now, until when, and whether the player visited that page.
     */
    public void initPopupInfo(Activity activity, String mark, JSBridge.FinishCallback cb) {
        long until = activity == null ? 0 : prefs(activity).getLong(KEY_HIDE_UNTIL, 0);
        JSONObject info = new JSONObject();
        try {
            info.put("mark", mark);
            info.put("hidden", until > System.currentTimeMillis());
            info.put("hideUntil", until);
            info.put("visited", mark != null && GM99VisitManager.getInstance().isVisited(mark));
        } catch (JSONException e) {
            LogHelper.e(TAG, "initPopupInfo: " + e);
        }
        if (cb != null) {
            cb.onFinished(POPUP_INFO_CALLBACK, info.toString());
        }
    }

    private static void answerShare(JSBridge.FinishCallback cb, int code, Object data) {
        if (cb == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("data", data instanceof Map ? new JSONObject((Map<?, ?>) data) : data);
        } catch (JSONException e) {
            LogHelper.e(TAG, "fbShare result: " + e);
        }
        cb.onFinished(FB_SHARE_CALLBACK, json.toString());
    }

    /** A page address from the SDK config, read first if the SDK was not initialised yet. */
    private static String configUrl(Activity activity, String key) {
        SDKInformation info = SDKInformation.getInstance();
        String url = info.getConfigInfo().getStringData(key);
        if (url.isEmpty() && activity != null) {
            info.load(activity);
            url = info.getConfigInfo().getStringData(key);
        }
        return url;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
