/*
 * Stand-in for NetEase UniSDK's SdkBase (outside code), the base class of channel adapters: a
 * property store, the login state, and the results handed back to the game, each written as one
 * log line under RESULT_TAG (client logs under CLIENT_LOG_TAG).
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SdkBase {
    public static final String RESULT_TAG = "UniSDK result";
    public static final String CLIENT_LOG_TAG = "UniSDK clientlog";
    private static final String[] LOGIN_PROPS = {"UIN", "SESSION", "app_data"};

    protected Context myCtx;
    private final Map<String, String> props = new HashMap<String, String>();
    private final Map<String, Boolean> features = new HashMap<String, Boolean>();
    private final Map<String, String> jfsAuth = new HashMap<String, String>();
    private int loginStat;

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    public String getPropStr(String key) {
        return getPropStr(key, "");
    }

    public String getPropStr(String key, String def) {
        String value = props.get(key);
        return value == null ? def : value;
    }

    public int getPropInt(String key, int def) {
        try {
            return Integer.parseInt(props.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public void setFeature(String feature, boolean on) {
        features.put(feature, on);
    }

    public void setLoginStat(int stat) {
        loginStat = stat;
    }

    public boolean hasLogin() {
        return loginStat != 0;
    }

    /** Clears the login properties, the JF auth values and the login state. */
    public void resetCommonProp() {
        for (String key : LOGIN_PROPS) {
            props.remove(key);
        }
        jfsAuth.clear();
        loginStat = 0;
    }

    public void setJFSauth(String key, String value, boolean encode) {
        jfsAuth.put(key, value);
    }

    public void saveClientLog(String file, String line) {
        Log.i(CLIENT_LOG_TAG, (file == null ? "" : file + ": ") + line);
    }

    public void loginDone(int code) {
        Log.i(RESULT_TAG, "loginDone " + code);
    }

    public void logoutDone(int code) {
        Log.i(RESULT_TAG, "logoutDone " + code);
    }

    public void checkOrderDone(OrderInfo order) {
        Log.i(RESULT_TAG, "checkOrderDone " + OrderInfo.obj2Json(order));
    }

    public void shareFinished(boolean success) {
        Log.i(RESULT_TAG, "shareFinished " + success);
    }

    public void exit() {
        if (myCtx instanceof Activity) {
            ((Activity) myCtx).finish();
        }
    }

    // Channel hooks: the adapter overrides them.

    public void init(OnFinishInitListener listener) {
        if (listener != null) {
            listener.finishInit(0);
        }
    }

    public void login() {
    }

    public void logout() {
    }

    public void switchAccount() {
    }

    public void guestBind() {
    }

    public String getLoginSession() {
        return "not_login";
    }

    public String getLoginUid() {
        return "";
    }

    public int getAuthType() {
        return 0;
    }

    public String getAuthTypeName() {
        return "unlogin";
    }

    public void checkOrder(OrderInfo order) {
    }

    public void querySkuDetails(String item, List<String> gooids) {
    }

    public void openManager() {
    }

    public void upLoadUserInfo() {
    }

    public void showFAQs() {
    }

    public void showConversation() {
    }

    public void share(ShareInfo shareInfo) {
    }

    public void getAnnouncementInfo() {
    }

    public void extendFunc(String json) {
    }

    protected void trackCustomEvent(String eventName, String json) {
    }

    public void sdkOnStart() {
    }

    public void sdkOnRestart() {
    }

    public void sdkOnResume() {
    }

    public void sdkOnPause() {
    }

    public void sdkOnStop() {
    }

    public void sdkOnNewIntent(Intent intent) {
    }

    public void sdkOnActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    protected String getUniSDKVersion() {
        return "";
    }

    public String getChannel() {
        return "";
    }

    public String getSDKVersion() {
        return "";
    }
}
