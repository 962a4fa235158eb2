/*
 * Adapts the RiverSDKApi client to the SdkBase contract. init starts the river SDK and registers a
 * switch-account callback, and the login, logout, purchase, share and view entry points forward to
 * river calls. Each river callback's status code, where 1 means success, is turned into the
 * matching base-class done-notification. Login state lives in the base properties UIN and SESSION
 * plus the userType field: loginSuccess sets them, and a successful logout or a failed login
 * clears them. init must run first because it assigns riverSDKApi and act; only the lifecycle
 * forwarders and exit check those for null.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.share.SocialType;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.StartupDialog;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Sdk37wan extends SdkBase {
    /**
     * Returned by both getUniSDKVersion and getSDKVersion, so the two versions reported are the
     * same string.
     */
    private static final String VER = "2.0.8";
    private static final String CHANNEL = "37wan";
    private static final String TAG = "UniSDK 37wan";
    /**
     * Holds the instance from RiverSDKApi.getInstance(), taken in init; it stays null until init
     * runs.
     */
    private RiverSDKApi riverSDKApi;
    /**
     * Host context cast to Activity in init; the river calls here take this Activity, except
     * sqSDKLogout, which is given myCtx.
     */
    private Activity act;
    /**
     * Account type of the current session, read by getAuthType and getAuthTypeName; starting at
     * NULL_TYPE makes them return 0 and "unlogin" before any login.
     */
    private UserType userType = UserType.NULL_TYPE;


    public Sdk37wan(Context ctx) {
        // Only stores the context in the base class; init later requires it to be an Activity.
        super(ctx);
    }


    @Override
    public void init(OnFinishInitListener initListener) {
        UniSdkUtils.d(TAG, "init");
        // Throws ClassCastException if the host context is not an Activity, before any feature or
        // river setup happens.
        act = (Activity) myCtx;
        // Features are declared synchronously, before the asynchronous river init, so capability
        // queries do not depend on the init result.
        setFeature("FEATURE_HAS_LOGOUT", true);
        setFeature("FEATURE_HAS_MANAGER", true);
        setFeature("FEATURE_HAS_SHARE", true);
        setFeature("FEATURE_HAS_CONVERSATION", true);
        setFeature("FEATURE_HAS_FAQS", true);
        riverSDKApi = RiverSDKApi.getInstance();
        // The init result reaches the caller only after both the river callback and the startup
        // dialog finish: status 1 gives finishInit(0), and any other status, e.g. 0, gives
        // finishInit(1).
        riverSDKApi.sqSDKInit(act, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> map) {
                UniSdkUtils.d(TAG, "----------sqSDKInit------------- statusCode=" + statusCode);
                UniSdkUtils.d(TAG, "----------sqSDKInit-------------" + map.get("packageName") + "  :" + map.get("gid") + "  :" + map.get("pid") + " :" + map.get("ptCode") + " :" + map.get("device"));
                StartupDialog.popStartup(myCtx, new StartupDialog.StartupFinishListener() {
                    @Override
                    public void finishListener() {
                        // The listener may be null, in which case the init result is simply
                        // dropped after the dialog closes.
                        if (initListener != null)
                            initListener.finishInit(1 == statusCode ? 0 : 1);
                    }
                });
            }
        });
        // onCreate is forwarded right after sqSDKInit is issued, without waiting for its callback.
        riverSDKApi.onCreate(act);
        // Fires on account changes started from the river SDK's own UI. Status 1 with isLogout "1"
        // is treated as a logout. Status 1 without that flag is a new login and goes through the
        // same loginSuccess path as login(). Any other status is reported as logoutDone(3).
        riverSDKApi.sqSDKSetSwitchAccountCallback(new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> map) {
                UniSdkUtils.d(TAG, "sqSDKSetSwitchAccountCallback.onResult, statusCode=" + statusCode + ", msg = " + map.get("msg"));
                if (1 == statusCode) {

                    // The literal is on the left, so a missing isLogout key yields false and the
                    // callback counts as a login rather than throwing.
                    if ("1".equals(map.get("isLogout"))) {
                        resetCommonProp();
                        userType = UserType.NULL_TYPE;
                        logoutDone(0);
                    } else {
                        loginSuccess(map);
                    }
                } else {
                    logoutDone(3);
                }
            }
        });
    }

    @Override
    public void login() {
        // An unset LOGIN_TYPE defaults to 0, which falls through to the auto-login branch of
        // login(int).
        int type = getPropInt("LOGIN_TYPE", 0);
        UniSdkUtils.d(TAG, "login, type=" + type);
        login(type);

    }


    private void login(int type) {
        // One callback object serves all four login variants, so success and failure handling are
        // identical whichever entry was used.
        SDKCallback loginCallBack = new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> map) {
                String msg = map.get("msg");
                UniSdkUtils.d(TAG, "login.onResult, statusCode=" + statusCode + ", msg = " + msg);
                //statusCode: 1成功, 其他失败
                if (1 == statusCode) {
                    loginSuccess(map);
                } else {
                    // The failure is logged with unisdk_code 10 to match the loginDone(10) below,
                    // and the river status and message are kept as raw_code and raw_msg.
                    saveClientLog("func", "login.onResult"
                            , "step", "loginDone"
                            , "unisdk_code", "10"
                            , "raw_code", String.valueOf(statusCode)
                            , "raw_msg", msg);
                    // Properties and userType are cleared before loginDone(10), so getLoginUid and
                    // getAuthType cannot report a stale earlier session.
                    resetCommonProp();
                    userType = UserType.NULL_TYPE;
                    loginDone(10);
                }
            }
        };
        // Type 4 calls sqSDKFacebookLogin, 1 calls sqSDKPresentLoginView and 2 calls
        // sqSDKGuestLogin; every other value, e.g. 0 or 3, calls sqSDKAutoLogin.
        switch (type) {
            case 4:
                riverSDKApi.sqSDKFacebookLogin(act, loginCallBack);
                break;
            case 1:
                riverSDKApi.sqSDKPresentLoginView(act, loginCallBack);
                break;
            case 2:
                riverSDKApi.sqSDKGuestLogin(act, loginCallBack);
                break;
            default:
                riverSDKApi.sqSDKAutoLogin(act, loginCallBack);
                break;
        }
    }


    /**
     * Shared by the login callback and the switch-account callback, so both paths store the
     * session in the same properties.
     */
    private void loginSuccess(Map<String, String> map) {
        saveClientLog("func", "login.onResult"
                , "step", "loginDone"
                , "unisdk_code", "0"
                , "raw_code", "1");
        // The parsed userType is what getAuthType and getAuthTypeName report until the next logout
        // or failed login.
        userType = UserType.toUserType(map.get("userType"));
        String uid = map.get("userId");
        String session = map.get("sign");
        String timestamp = map.get("timeStamp");
        // Login state and properties are all set before loginDone(0), so listeners reacting to it
        // can already read UIN and SESSION.
        setLoginStat(1);
        setPropStr("UIN", uid);
        setPropStr("SESSION", session);
        // The river timeStamp is stored twice: as the app_data property and as the timestamp auth
        // field.
        setPropStr("app_data", timestamp);
        setJFSauth("timestamp", timestamp, false);
        loginDone(0);
    }


    @Override
    public String getLoginSession() {
        // Returns the sentinel "not_login" when logged out, while getLoginUid returns an empty
        // string in that case.
        return hasLogin() ? getPropStr("SESSION") : "not_login";
    }

    @Override
    public String getLoginUid() {
        return hasLogin() ? getPropStr("UIN") : "";
    }

    @Override
    public void checkOrder(final OrderInfo order) {
        UniSdkUtils.d(TAG, "checkorder: " + OrderInfo.obj2Json(order));
        // A product id configured for this channel wins over the order's own id. For example,
        // sdkPids {"37wan":"p1"} sends "p1", while a missing or empty entry sends getProductId().
        String serverPID = order.getSdkPids().get(getChannel());
        String gooid = TextUtils.isEmpty(serverPID) ? order.getProductId() : serverPID;
        //以下参数不能为空，请修改代码预埋值
        String hostId = getPropStr("USERINFO_HOSTID", "0");
        // Missing role data falls back to the defaults "0", "" and "1", so the bundle carries
        // values even before upLoadUserInfo has run.
        String gameRoleId = getPropStr("USERINFO_UID", "0");
        String gameRoleName = getPropStr("USERINFO_NAME", "");
        String gameRoleLevel = getPropStr("USERINFO_GRADE", "1");
        // CURRENCY has no default, so it is passed as whatever getPropStr returns when unset.
        String currency = getPropStr("CURRENCY");
        Bundle bundle = new Bundle();
        bundle.putInt("purchaseType", 1);
        //游戏无此项时传入默认
        bundle.putString("roleId", gameRoleId);
        //游戏无此项时传入默认
        bundle.putString("roleName", gameRoleName);
        //游戏无此项时传入默认
        bundle.putString("roleLevel", gameRoleLevel);
        //游戏无此项时传入默认
        bundle.putString("serverId", hostId);
        bundle.putString("productId", gooid);
        //游戏定单号
        bundle.putString("cpOrderId", order.getOrderId());
        //游戏中ISO标准的币种
        bundle.putString("tagCurrency", currency);
        //游戏中改价后的总价格
        bundle.putString("tagMoney", String.valueOf(order.getProductCurrentPrice()));
        //游戏商品名称描述
        bundle.putString("productDesc", order.getOrderDesc());
        //游戏备注 或 游戏定单号
        bundle.putString("remark", order.getOrderId());
        // Status 1 marks the order with status 2. Any other status marks it 3 with the river msg
        // as the error reason. Both outcomes go through checkOrderDone.
        riverSDKApi.sqSDKInAppPurchase(act, bundle, new SDKCallback() {
            @Override
            public void onResult(int stateCode, Map<String, String> params) {
                String msg = params.get("msg");
                UniSdkUtils.d(TAG, "onResult, stateCode=" + stateCode + ", params=" + params);
                //1：商品购买成功 其他： 商品购买失败
                if (1 == stateCode) {
                    order.setOrderStatus(2);
                    checkOrderDone(order);
                } else {
                    order.setOrderStatus(3);
                    order.setOrderErrReason(msg);
                    checkOrderDone(order);
                }
                // Logged after checkOrderDone, with unisdk_code set to the final order status, 2
                // or 3.
                saveClientLog("func", "sqSDKInAppPurchase.onResult"
                        , "step", "checkOrderDone"
                        , "unisdk_code", String.valueOf(order.getOrderStatus())
                        , "raw_code", String.valueOf(stateCode)
                        , "raw_msg", msg);
            }
        });
    }

    @Override
    public void logout() {
        UniSdkUtils.d(TAG, "logout");
        // Unlike the other river calls, logout passes myCtx rather than the cast Activity.
        riverSDKApi.sqSDKLogout(myCtx, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> map) {
                UniSdkUtils.d(TAG, "sqSDKLogout.onResult, statusCode=" + statusCode + ", msg = " + map.get("msg"));
                // Only status 1 clears the session. On any other status, logoutDone(1) is reported
                // and UIN, SESSION and userType are left as they were.
                if (statusCode == 1) {
                    resetCommonProp();
                    userType = UserType.NULL_TYPE;
                    logoutDone(0);
                } else {
                    logoutDone(1);
                }
            }
        });
    }

    @Override
    public void switchAccount() {
        // Makes no river call; account switches arrive instead through the callback registered in
        // init.
        UniSdkUtils.d(TAG, "switchAccount");
        //do-nothing
    }

    @Override
    public void guestBind() {
        // Only logs BIND_TYPE; no binding call is made.
        UniSdkUtils.d(TAG, "guestBind, type=" + getPropInt("BIND_TYPE", 0));
        //do-nothing
    }

    @Override
    public void openManager() {
        UniSdkUtils.d(TAG, "openManager");
        // PAGE_TYPE 1 opens the social center with the role data, and any other value, including
        // the default 0, opens the user center.
        int page = getPropInt("PAGE_TYPE", 0);
        if (page == 1) {
            String hostId = getPropStr("USERINFO_HOSTID", "0");
            String gameRoleId = getPropStr("USERINFO_UID", "0");
            // The role-name default here is "null", unlike the "" default used in checkOrder and
            // upLoadUserInfo.
            String gameRoleName = getPropStr("USERINFO_NAME", "null");
            riverSDKApi.sqSDKPresentFacebookSocialCenter(act, hostId, gameRoleId, gameRoleName);
        } else {
            riverSDKApi.sqSDKPresentUserCenterView(act, new ShowViewCallback() {
                @Override
                public void onViewShow() {
                    UniSdkUtils.i(TAG, "userCenter: onViewShow");
                }

                @Override
                public void onViewDismiss() {
                    UniSdkUtils.i(TAG, "userCenter: onViewDismiss");
                }
            });
        }
    }

    @Override
    public void upLoadUserInfo() {
        String stage = getPropStr("USERINFO_STAGE");
        UniSdkUtils.i(TAG, "upLoadUserInfo: " + stage);
        // Only the USERINFO_STAGE_ENTER_SERVER stage, compared case-insensitively, is reported;
        // every other stage is ignored.
        if ("USERINFO_STAGE_ENTER_SERVER".equalsIgnoreCase(stage)) {
            String serverId = getPropStr("USERINFO_HOSTID", "0");
            String roleId = getPropStr("USERINFO_UID", "0");
            String roleName = getPropStr("USERINFO_NAME", "");
            String roleLevel = getPropStr("USERINFO_GRADE", "0");
            String vipLevel = getPropStr("USERINFO_VIP");
            String diamonds = getPropStr("USERINFO_BALANCE");
            String castleLevel = getPropStr("CASTLE_LEVEL");
            UniSdkUtils.d(TAG, "upLoadUserInfo, serverCode=" + serverId + ", roleId=" + roleId + ", roleName=" + roleName
                    + ", roleLevel=" + roleLevel + ", vipLevel=" + vipLevel + ", diamonds=" + diamonds + ", castleLevel=" + castleLevel);
            Bundle bundle = new Bundle();
            bundle.putString("serverCode", serverId);
            bundle.putString("roleId", roleId);
            bundle.putString("roleName", roleName);
            bundle.putString("roleLevel", roleLevel);
            // The VIP level, balance and castle level are added only when set and non-empty; the
            // four fields above are always present, with their defaults.
            if (!TextUtils.isEmpty(vipLevel)) {
                bundle.putString("vipLevel", vipLevel);
            }
            if (!TextUtils.isEmpty(diamonds)) {
                bundle.putString("diamonds", diamonds);
            }
            if (!TextUtils.isEmpty(castleLevel)) {
                bundle.putString("castleLevel", castleLevel);
            }
            riverSDKApi.sqSDKReportServerCode(act, bundle);
        }
    }

    @Override
    public void showFAQs() {
        UniSdkUtils.d(TAG, "showFAQs");
        riverSDKApi.sqSDKPresentFAQView(act, new ShowViewCallback() {
            @Override
            public void onViewShow() {
                UniSdkUtils.i(TAG, "faq: onViewShow");
            }

            @Override
            public void onViewDismiss() {
                UniSdkUtils.i(TAG, "faq: onViewDismiss");
            }
        });
    }

    @Override
    public void showConversation() {
        UniSdkUtils.d(TAG, "showConversation");
        // No callback is passed, so nothing reports when the chat view closes.
        riverSDKApi.sqSDKPresentOnlineChatView(act);
    }

    @Override
    protected void trackCustomEvent(String eventName, String json) {
        // Only logs the event; forwarding to the river SDK is done through extendFunc instead.
        UniSdkUtils.d(TAG, "trackCustomEvent: eventName=" + eventName + ", json=" + json);
    }

    /*
 * 分享结果回调(说明：1：分享成功  其他：分享失败)
 * */
    @Override
    public void share(ShareInfo shareInfo) {
        // A null ShareInfo is reported as a failed share immediately, without calling the river
        // SDK.
        if (shareInfo == null) {
            UniSdkUtils.i(TAG, "shareInfo is null");
            shareFinished(false);
            return;
        }
        UniSdkUtils.d(TAG, "shareInfo=" + shareInfo.toString());
        //目前仅对接：Facebook、Messenger和Line
        String text = shareInfo.getText();
        String img = shareInfo.getImage();
        String shareUrl = shareInfo.getLink();
        // Channel 108 uses FACEBOOK_TYPE. An image share sends empty text, a null link and the
        // image; a link share sends the text and link with a null image. Each callback maps status
        // 1 to shareFinished(true) and anything else to false.
        if (shareInfo.getShareChannel() == 108) {
            if ("TYPE_IMAGE".equals(shareInfo.getType())) {
                riverSDKApi.sqSDKShareToSocialAPP(act, SocialType.FACEBOOK_TYPE, "", null, img, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> map) {
                        UniSdkUtils.d(TAG, "sqSDKShareToSocialAPP.onResult, statusCode=" + statusCode + ", msg = " + map.get("msg"));
                        //统一返回在此填写
                        if (1 == statusCode) {
                            shareFinished(true);
                        } else {
                            shareFinished(false);
                        }
                    }
                });
            } else if ("TYPE_LINK".equals(shareInfo.getType())) {
                riverSDKApi.sqSDKShareToSocialAPP(act, SocialType.FACEBOOK_TYPE, text, shareUrl, null, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> map) {
                        UniSdkUtils.d(TAG, "sqSDKShareToSocialAPP.onResult, statusCode=" + statusCode + ", msg = " + map.get("msg"));
                        //统一返回在此填写
                        if (1 == statusCode) {
                            shareFinished(true);
                        } else {
                            shareFinished(false);
                        }
                    }
                });
            }
        } else if (shareInfo.getShareChannel() == 115) {
            // For channel 115 only link shares are forwarded, as MESSENGER_TYPE with empty text,
            // the link and a null image.
            if ("TYPE_LINK".equals(shareInfo.getType())) {
                riverSDKApi.sqSDKShareToSocialAPP(act, SocialType.MESSENGER_TYPE, "", shareUrl, null, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> map) {
                        UniSdkUtils.d(TAG, "sqSDKShareToSocialAPP.onResult, statusCode=" + statusCode + ", msg = " + map.get("msg"));
                        //统一返回在此填写
                        if (1 == statusCode) {
                            shareFinished(true);
                        } else {
                            shareFinished(false);
                        }
                    }
                });
            }
        }

        // This is a separate if rather than an else-if, but since the channel values differ, at
        // most one branch of the two blocks runs for a given ShareInfo.
        if (shareInfo.getShareChannel() == 114) {
            if ("TYPE_IMAGE".equals(shareInfo.getType())) {
                // Channel 114 uses LINE_TYPE; unlike channel 108, an image share here also carries
                // the text.
                riverSDKApi.sqSDKShareToSocialAPP(act, SocialType.LINE_TYPE, text, null, img, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> map) {
                        UniSdkUtils.d(TAG, "sqSDKShareToSocialAPP.onResult, statusCode=" + statusCode + ", msg = " + map.get("msg"));
                        //统一返回在此填写
                        if (1 == statusCode) {
                            shareFinished(true);
                        } else {
                            shareFinished(false);
                        }
                    }
                });
            } else if ("TYPE_LINK".equals(shareInfo.getType())) {
                riverSDKApi.sqSDKShareToSocialAPP(act, SocialType.LINE_TYPE, text, shareUrl, null, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> map) {
                        UniSdkUtils.d(TAG, "sqSDKShareToSocialAPP.onResult, statusCode=" + statusCode + ", msg = " + map.get("msg"));
                        //统一返回在此填写
                        if (1 == statusCode) {
                            shareFinished(true);
                        } else {
                            shareFinished(false);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void sdkOnStart() {
        UniSdkUtils.d(TAG, "sdkOnStart");
        // The guard makes lifecycle events that arrive before init, or with a non-Activity host,
        // do nothing instead of throwing.
        if (riverSDKApi != null && act != null) {
            riverSDKApi.onStart(act);
        }
    }

    @Override
    public void sdkOnRestart() {
        UniSdkUtils.d(TAG, "sdkOnRestart");
        if (riverSDKApi != null && act != null) {
            riverSDKApi.onRestart(act);
        }
    }

    @Override
    public void sdkOnResume() {
        UniSdkUtils.d(TAG, "sdkOnResume");
        if (riverSDKApi != null && act != null) {
            riverSDKApi.onResume(act);
        }
    }

    @Override
    public void sdkOnStop() {
        UniSdkUtils.d(TAG, "sdkOnStop");
        if (riverSDKApi != null && act != null) {
            riverSDKApi.onStop(act);
        }
    }

    @Override
    public void sdkOnPause() {
        UniSdkUtils.d(TAG, "sdkOnPause");
        if (riverSDKApi != null && act != null) {
            riverSDKApi.onPause(act);
        }
    }

    @Override
    public void sdkOnNewIntent(Intent intent) {
        UniSdkUtils.d(TAG, "sdkOnNewIntent, intent = " + intent);
        if (riverSDKApi != null && act != null) {
            riverSDKApi.onNewIntent(act, intent);
        }
    }

    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent intent) {
        UniSdkUtils.d(TAG, "sdkOnActivityResult: " + requestCode + "/" + resultCode + "/" + intent);
        if (riverSDKApi != null && act != null) {
            riverSDKApi.onActivityResult(act, requestCode, resultCode, intent);
        }
    }

    @Override
    public void querySkuDetails(String item, List<String> gooids) {
        // Only logs the request; no SKU query is made.
        UniSdkUtils.i(TAG, "querySkuDetails: " + item + "/" + gooids);
    }

    @Override
    public void getAnnouncementInfo() {
    }

    @Override
    public int getAuthType() {
        // Maps userType to numeric codes: NORMAL 1, ANYNOMOUS 2, FACEBOOK 4 and GOOGLE 5.
        // NULL_TYPE and any other value give 0.
        switch (userType) {
            case NORMAL_TYPE:
                return 1;
            case ANYNOMOUS_TYPE:
                return 2;
            case FACEBOOK_TYPE:
                return 4;
            case GOOGLE_TYPE:
                return 5;
            case NULL_TYPE:
            default:
                return 0;
        }
    }

    @Override
    public String getAuthTypeName() {
        // Returns the name matching getAuthType's code for the same userType, e.g. "guest" for
        // ANYNOMOUS_TYPE and "unlogin" for NULL_TYPE.
        switch (userType) {
            case NORMAL_TYPE:
                return "native";
            case ANYNOMOUS_TYPE:
                return "guest";
            case FACEBOOK_TYPE:
                return "facebook";
            case GOOGLE_TYPE:
                return "google";
            case NULL_TYPE:
            default:
                return "unlogin";
        }
    }

    @Override
    public void exit() {
        UniSdkUtils.d(TAG, "exit");
        // Exceptions from onDestroy are caught so that super.exit() still runs.
        try {
            if (riverSDKApi != null) {
                riverSDKApi.onDestroy(act);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.exit();
    }

    @Override
    public void extendFunc(String jsonStr) {
        UniSdkUtils.d(TAG, "extendFunc, json=" + jsonStr);
        JSONObject data;
        try {
            data = new JSONObject(jsonStr);
            // Only methodId "sqSDKTrackGameEvent" is handled, and other ids are ignored. For
            // example,
            // {"methodId":"sqSDKTrackGameEvent","eventName":"a","eventKey":"b","eventValue":"c"}
            // tracks ("a","b","c"). optString turns any missing key into "".
            if ("sqSDKTrackGameEvent".equals(data.optString("methodId"))) {
                String keyEvent = data.optString("eventName");
                String keyEventType = data.optString("eventKey");
                String keyValue = data.optString("eventValue");
                riverSDKApi.sqSDKTrackGameEvent(keyEvent, keyEventType, keyValue);
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; no error reaches the caller.
            UniSdkUtils.d(TAG, "extendFunc JSONException:" + e.getMessage());
        }
    }

    /**
     * 保存ClientLog用
     *
     * @param jsonParams 键值交替排列的json参数列表
     */
    private void saveClientLog(String... jsonParams) {
        // Arguments are read as key/value pairs. With ("func","x","step"), the loop runs only for
        // i=0, so the unpaired trailing "step" is dropped. putOpt also skips pairs whose value is
        // null, so a null raw_msg is left out.
        JSONObject jsonObject = new JSONObject();
        try {
            if (jsonParams != null && 1 < jsonParams.length) {
                for (int i = 0; i < jsonParams.length - 1; i += 2) {
                    jsonObject.putOpt(jsonParams[i], jsonParams[i + 1]);
                }
            }
            super.saveClientLog(null, jsonObject.toString());
        } catch (Throwable tr) {
            // Any Throwable from building or saving the log is reduced to a warning, so logging
            // never interrupts the login, order or share callback that called it.
            UniSdkUtils.w(TAG, tr.getMessage());
        }
    }

    @Override
    protected String getUniSDKVersion() {
        return VER;
    }

    @Override
    public String getChannel() {
        // Also used in checkOrder as the key for the order's channel-specific product id.
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        return VER;
    }
}
