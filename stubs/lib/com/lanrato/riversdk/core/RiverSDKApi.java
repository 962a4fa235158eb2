/*
 * Stand-in for the River SDK core's RiverSDKApi (outside code): init, sign-in, billing, social
 * share and customer-service pages. Results go to the callback on the main thread, posted to its
 * looper; pages are plain AlertDialogs. Billing answers unpaid unless setTestPurchasePaid(true).
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.share.SocialType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class RiverSDKApi {
    private static final String TAG = "RiverSDK";
    private static final int OK = 1;
    private static final int FAILED = 0;
    private static final RiverSDKApi INSTANCE = new RiverSDKApi();

    /** The activity sqSDKInit ran on; null before init and after its onDestroy. */
    private Activity initActivity;
    private String userId;
    private SDKCallback switchAccountCallback;
    private boolean testPurchasePaid;

    public static RiverSDKApi getInstance() {
        return INSTANCE;
    }

    /** Starts a session: nobody signed in, billing unpaid, the config asset loaded. */
    public void sqSDKInit(Activity activity, SDKCallback callback) {
        userId = null;
        switchAccountCallback = null;
        testPurchasePaid = false;
        SDKInformation info = SDKInformation.getInstance();
        info.setSDKUid("");
        Map<String, String> map = new HashMap<String, String>();
        try {
            info.load(activity);
        } catch (IllegalStateException e) {
            initActivity = null;
            map.put("msg", e.getMessage());
            answer(callback, FAILED, map);
            return;
        }
        initActivity = activity;
        map.put("packageName", activity.getPackageName());
        map.put("gid", info.getConfigInfo().getStringData("GAMECODE"));
        map.put("pid", info.getConfigInfo().getStringData("PRODUCTID"));
        map.put("ptCode", info.getChannelId());
        map.put("device", deviceId(activity));
        answer(callback, OK, map);
    }

    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        signIn(activity, "auto", UserType.NORMAL_TYPE, callback);
    }

    public void sqSDKPresentLoginView(Activity activity, SDKCallback callback) {
        signIn(activity, "account", UserType.NORMAL_TYPE, callback);
    }

    public void sqSDKGuestLogin(Activity activity, SDKCallback callback) {
        signIn(activity, "guest", UserType.ANYNOMOUS_TYPE, callback);
    }

    public void sqSDKFacebookLogin(Activity activity, SDKCallback callback) {
        signIn(activity, "facebook", UserType.FACEBOOK_TYPE, callback);
    }

    public void sqSDKLogout(Context context, SDKCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        answer(callback, signOut(map), map);
    }

    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        switchAccountCallback = callback;
    }

    /** 'Switch account' signs in anew, 'Log out' signs out; both answer the switch callback. */
    public void sqSDKPresentUserCenterView(final Activity activity, ShowViewCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("User center")
                .setMessage(userId == null ? "Not signed in" : "Signed in as " + userId)
                .setPositiveButton("Switch account",
                        (d, which) -> signIn(activity, "switch", UserType.NORMAL_TYPE, switchAccountCallback))
                .setNegativeButton("Log out", (d, which) -> {
                    Map<String, String> map = new HashMap<String, String>();
                    int code = signOut(map);
                    if (code == OK) {
                        map.put("isLogout", "1");
                    }
                    answer(switchAccountCallback, code, map);
                })
                .create();
        show(dialog, callback);
    }

    public void sqSDKInAppPurchase(Activity activity, Bundle bundle, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKInAppPurchase " + describe(bundle));
        String productId = bundle.getString("productId");
        Map<String, String> map = new HashMap<String, String>();
        map.put("productId", productId);
        map.put("cpOrderId", bundle.getString("cpOrderId"));
        if (initActivity == null) {
            map.put("msg", "River SDK is not initialized");
            answer(callback, FAILED, map);
        } else if (testPurchasePaid) {
            map.put("msg", "paid " + productId);
            answer(callback, OK, map);
        } else {
            map.put("msg", "not paid: " + productId);
            answer(callback, FAILED, map);
        }
    }

    /** Test switch: whether sqSDKInAppPurchase pays. sqSDKInit sets it back to unpaid. */
    public void setTestPurchasePaid(boolean paid) {
        testPurchasePaid = paid;
    }

    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
        showPage(activity, "FAQ", SDKInformation.getInstance().getConfigInfo().getStringData("FAQ_URL"), callback);
    }

    public void sqSDKPresentOnlineChatView(Activity activity) {
        showPage(activity, "Online chat", SDKInformation.getInstance().getConfigInfo().getStringData("CHAT_URL"), null);
    }

    public void sqSDKPresentFacebookSocialCenter(Activity activity, String serverId, String roleId, String roleName) {
        showPage(activity, "Facebook social center",
                "server " + serverId + ", role " + roleId + " " + roleName, null);
    }

    /** Shares when there is a link or an existing image file. */
    public void sqSDKShareToSocialAPP(Activity activity, SocialType type, String text, String link,
                                      String imagePath, SDKCallback callback) {
        LogHelper.d(TAG, "share " + type + " text=" + text + " link=" + link + " image=" + imagePath);
        boolean hasImage = imagePath != null && new File(imagePath).isFile();
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(link) || hasImage) {
            map.put("msg", "shared to " + type);
            answer(callback, OK, map);
        } else {
            map.put("msg", "nothing to share");
            answer(callback, FAILED, map);
        }
    }

    public void sqSDKReportServerCode(Activity activity, Bundle bundle) {
        LogHelper.d(TAG, "sqSDKReportServerCode " + describe(bundle));
    }

    public void sqSDKTrackGameEvent(String eventName, String eventKey, String eventValue) {
        LogHelper.d(TAG, "sqSDKTrackGameEvent " + eventName + " " + eventKey + " " + eventValue);
    }

    public void onCreate(Activity activity) {
        LogHelper.d(TAG, "onCreate " + activity);
    }

    public void onStart(Activity activity) {
        LogHelper.d(TAG, "onStart " + activity);
    }

    public void onRestart(Activity activity) {
        LogHelper.d(TAG, "onRestart " + activity);
    }

    public void onResume(Activity activity) {
        LogHelper.d(TAG, "onResume " + activity);
    }

    public void onPause(Activity activity) {
        LogHelper.d(TAG, "onPause " + activity);
    }

    public void onStop(Activity activity) {
        LogHelper.d(TAG, "onStop " + activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LogHelper.d(TAG, "onNewIntent " + activity + " " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        LogHelper.d(TAG, "onActivityResult " + activity + " " + requestCode + "/" + resultCode + " " + intent);
    }

    /** The SDK ends with the activity it was started on. */
    public void onDestroy(Activity activity) {
        LogHelper.d(TAG, "onDestroy " + activity);
        if (activity == initActivity) {
            initActivity = null;
            userId = null;
            SDKInformation.getInstance().setSDKUid("");
        }
    }

    private void signIn(Activity activity, String kind, UserType type, SDKCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        if (initActivity == null) {
            map.put("msg", "River SDK is not initialized");
            answer(callback, FAILED, map);
            return;
        }
        userId = EncryptUtils.sign(deviceId(activity) + "/" + kind).substring(0, 16);
        SDKInformation.getInstance().setSDKUid(userId);
        String timeStamp = TimeUtils.getTimeStamp();
        map.put("userId", userId);
        map.put("timeStamp", timeStamp);
        map.put("sign", EncryptUtils.sign(userId + timeStamp));
        map.put("userType", type.name());
        map.put("msg", kind + " login");
        answer(callback, OK, map);
    }

    private int signOut(Map<String, String> map) {
        if (userId == null) {
            map.put("msg", "nobody is signed in");
            return FAILED;
        }
        map.put("msg", "signed out " + userId);
        userId = null;
        SDKInformation.getInstance().setSDKUid("");
        return OK;
    }

    private static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? context.getPackageName() : id;
    }

    private static void showPage(Activity activity, String title, String text, ShowViewCallback callback) {
        LogHelper.d(TAG, "page " + title + ": " + text);
        show(new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).create(), callback);
    }

    private static void show(AlertDialog dialog, ShowViewCallback callback) {
        if (callback != null) {
            dialog.setOnShowListener(d -> callback.onViewShow());
            dialog.setOnDismissListener(d -> callback.onViewDismiss());
        }
        dialog.show();
    }

    @SuppressWarnings("deprecation")
    private static String describe(Bundle bundle) {
        StringBuilder text = new StringBuilder("{");
        for (String key : new TreeSet<String>(bundle.keySet())) {
            text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(bundle.get(key));
        }
        return text.append('}').toString();
    }

    private static void answer(final SDKCallback callback, final int code, final Map<String, String> map) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(code, map));
        }
    }
}
