/*
 * Robolectric tests for the Sdk37wan adapter that GameActivity builds and getSdk returns. Results
 * are read from ShadowLog under three tags: RESULT for callbacks to the game, CLIENT for JSON
 * client logs, and RIVER for calls to the River SDK. Many calls finish on the main looper, so
 * tests idle it before reading. The startup flow and the user center continue only after a button
 * on the latest AlertDialog is clicked.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.netease.messiah.GameActivity;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.ShareInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class Sdk37wanTest {
    /**
     * Log tags the assertions read; the other tags used are named where they are checked.
     */
    private static final String RESULT = "UniSDK result", CLIENT = "UniSDK clientlog", RIVER = "RiverSDK";
    private GameActivity act;
    private Sdk37wan sdk;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(GameActivity.class).setup().get();
        sdk = act.getSdk();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String last(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Returns null when nothing was logged under the tag, which lets a test show that a
        // callback has not happened yet.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling after the click runs the callbacks the button posted.
        idle();
    }

    @Test
    public void initAnswersAfterStartupDialog() {
        // The init result is logged only after the startup dialog's positive button; before that
        // the tag has no lines.
        assertNull(last("Messiah GameActivity"));
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("finishInit code=0", last("Messiah GameActivity"));
    }

    @Test
    public void loginByTypeStoresSessionAndAuth() {
        // Each row holds the LOGIN_TYPE to set (null means not set), the expected auth type and
        // its name: unset gives 1/native, 4 facebook, 1 native, 2 guest.
        String[][] cases = {{null, "1", "native"}, {"4", "4", "facebook"}, {"1", "1", "native"}, {"2", "2", "guest"}};
        Set<String> uids = new HashSet<>();
        for (String[] c : cases) {
            if (c[0] != null) sdk.setPropStr("LOGIN_TYPE", c[0]);
            sdk.login();
            idle();
            assertEquals("loginDone 0", last(RESULT));
            assertEquals(c[1], String.valueOf(sdk.getAuthType()));
            assertEquals(c[2], sdk.getAuthTypeName());
            String uid = sdk.getLoginUid();
            // Each login gets a new uid (four distinct at the end), equal to the River SDK uid,
            // and the session is EncryptUtils.sign(uid + app_data).
            assertEquals(SDKInformation.getInstance().getSDKUid(), uid);
            assertEquals(EncryptUtils.sign(uid + sdk.getPropStr("app_data")), sdk.getLoginSession());
            uids.add(uid);
        }
        assertEquals(4, uids.size());
        // A River code of 1 is logged as UniSDK code 0.
        assertEquals("{\"func\":\"login.onResult\",\"step\":\"loginDone\",\"unisdk_code\":\"0\",\"raw_code\":\"1\"}",
                last(CLIENT));
    }

    @Test
    public void failedLoginAfterExitClearsSession() {
        sdk.login();
        idle();
        sdk.exit();
        // Exit finishes the activity; a login after it fails with code 10, and the client log
        // carries River's "not initialized" message.
        assertTrue(act.isFinishing());
        sdk.login();
        idle();
        assertEquals("loginDone 10", last(RESULT));
        // Failed login empties UIN and SESSION and falls back to "not_login" and "unlogin".
        assertEquals("", sdk.getPropStr("UIN"));
        assertEquals("", sdk.getPropStr("SESSION"));
        assertEquals("not_login", sdk.getLoginSession());
        assertEquals("unlogin", sdk.getAuthTypeName());
        assertEquals("{\"func\":\"login.onResult\",\"step\":\"loginDone\",\"unisdk_code\":\"10\",\"raw_code\":\"0\","
                + "\"raw_msg\":\"River SDK is not initialized\"}", last(CLIENT));
    }

    @Test
    public void userCenterSwitchLogOutAndFailure() {
        sdk.login();
        idle();
        String first = sdk.getLoginUid();
        sdk.openManager();
        idle();
        // With no PAGE_TYPE, openManager shows a dialog: positive switches to a new account (new
        // uid), negative logs out.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("loginDone 0", last(RESULT));
        assertNotEquals(first, sdk.getLoginUid());
        sdk.openManager();
        idle();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("logoutDone 0", last(RESULT));
        assertEquals("not_login", sdk.getLoginSession());
        assertEquals(0, sdk.getAuthType());
        sdk.openManager();
        idle();
        // Asking to log out again when already logged out gives logoutDone 3.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("logoutDone 3", last(RESULT));
    }

    @Test
    public void logoutNeedsSignedInUser() {
        // Logout with nobody signed in gives code 1; after a login it gives 0 and clears the uid
        // to "".
        sdk.logout();
        idle();
        assertEquals("logoutDone 1", last(RESULT));
        sdk.login();
        idle();
        sdk.logout();
        idle();
        assertEquals("logoutDone 0", last(RESULT));
        assertEquals("", sdk.getLoginUid());
    }

    @Test
    public void checkOrderUnpaidThenPaid() {
        OrderInfo order = new OrderInfo("o1", "gem60", 6f, "60 gems");
        // The check uses the product id stored under "37wan", and the other channel's id is
        // ignored; unpaid gives status 3 with that id in the reason.
        order.getSdkPids().put("37wan", "com.gm99.gem60");
        order.getSdkPids().put("other", "x.gem60");
        sdk.checkOrder(order);
        idle();
        assertEquals(3, order.getOrderStatus());
        assertEquals("not paid: com.gm99.gem60", order.getOrderErrReason());
        assertEquals("checkOrderDone " + OrderInfo.obj2Json(order), last(RESULT));
        // With test purchases marked paid, an order with no channel id gives status 2, and raw_msg
        // uses the plain product id.
        RiverSDKApi.getInstance().setTestPurchasePaid(true);
        OrderInfo paid = new OrderInfo("o2", "gem60", 6f, "60 gems");
        sdk.checkOrder(paid);
        idle();
        assertEquals(2, paid.getOrderStatus());
        assertEquals("{\"func\":\"sqSDKInAppPurchase.onResult\",\"step\":\"checkOrderDone\",\"unisdk_code\":\"2\","
                + "\"raw_code\":\"1\",\"raw_msg\":\"paid gem60\"}", last(CLIENT));
    }

    @Test
    public void socialCenterWithRole() {
        // PAGE_TYPE 1 opens the Facebook social center for the host and role set as props.
        sdk.setPropStr("PAGE_TYPE", "1");
        sdk.setPropStr("USERINFO_HOSTID", "7");
        sdk.setPropStr("USERINFO_UID", "42");
        sdk.openManager();
        assertEquals("page Facebook social center: server 7, role 42 null", last(RIVER));
    }

    @Test
    public void userInfoOnlyAtEnterServerWithoutEmptyFields() {
        // A create-role stage reports nothing to the River SDK.
        sdk.setPropStr("USERINFO_STAGE", "USERINFO_STAGE_CREATE_ROLE");
        sdk.setPropStr("USERINFO_HOSTID", "7");
        sdk.setPropStr("USERINFO_NAME", "Ann");
        sdk.setPropStr("USERINFO_BALANCE", "100");
        sdk.setPropStr("USERINFO_VIP", "");
        sdk.upLoadUserInfo();
        assertFalse(last(RIVER).startsWith("sqSDKReportServerCode"));
        // The stage matches in lower case too. Unset role id and level go out as 0, and the empty
        // VIP field is left out.
        sdk.setPropStr("USERINFO_STAGE", "userinfo_stage_enter_server");
        sdk.upLoadUserInfo();
        assertEquals("sqSDKReportServerCode {diamonds=100, roleId=0, roleLevel=0, roleName=Ann, serverCode=7}",
                last(RIVER));
    }

    @Test
    public void faqAndConversationPages() {
        // FAQ and conversation open the pages whose URLs the River log shows.
        sdk.showFAQs();
        assertEquals("page FAQ: https://m.platform.example/faq", last(RIVER));
        sdk.showConversation();
        assertEquals("page Online chat: https://m.platform.example/chat", last(RIVER));
    }

    @Test
    public void shareChannelTable() throws Exception {
        String img = File.createTempFile("shot", ".png").getPath();
        // Each row holds the channel id, share type and expected River log: 108 Facebook, 115
        // Messenger, 114 Line. Facebook image and Messenger link shares send empty text, Line
        // keeps it, and link shares send no image.
        Object[][] cases = {
                {108, "TYPE_IMAGE", "FACEBOOK_TYPE text= link=null image=" + img},
                {108, "TYPE_LINK", "FACEBOOK_TYPE text=hi link=L image=null"},
                {115, "TYPE_LINK", "MESSENGER_TYPE text= link=L image=null"},
                {114, "TYPE_IMAGE", "LINE_TYPE text=hi link=null image=" + img},
                {114, "TYPE_LINK", "LINE_TYPE text=hi link=L image=null"}};
        for (Object[] c : cases) {
            sdk.share(new ShareInfo((Integer) c[0], (String) c[1], "hi", img, "L"));
            idle();
            assertEquals("share " + c[2], last(RIVER));
            assertEquals("shareFinished true", last(RESULT));
        }
        // A null ShareInfo fails at once, without needing an idle.
        sdk.share(null);
        assertEquals("shareFinished false", last(RESULT));
        int results = ShadowLog.getLogsForTag(RESULT).size();
        // A Messenger image share logs no share result at all.
        sdk.share(new ShareInfo(115, "TYPE_IMAGE", "hi", img, "L"));
        idle();
        assertEquals(results, ShadowLog.getLogsForTag(RESULT).size());
        // A missing image file on Line gives exactly one failed result.
        sdk.share(new ShareInfo(114, "TYPE_IMAGE", "hi", img + ".gone", "L"));
        idle();
        assertEquals(results + 1, ShadowLog.getLogsForTag(RESULT).size());
        assertEquals("shareFinished false", last(RESULT));
    }

    @Test
    public void lifecycleForwardedOnlyAfterInit() {
        // A new adapter that never went through init forwards no lifecycle call to the River SDK;
        // the one from setUp forwards onActivityResult with the activity, codes and null intent.
        Sdk37wan fresh = new Sdk37wan(act);
        int before = ShadowLog.getLogsForTag(RIVER).size();
        fresh.sdkOnStart();
        fresh.sdkOnRestart();
        fresh.sdkOnResume();
        fresh.sdkOnPause();
        fresh.sdkOnStop();
        fresh.sdkOnNewIntent(new Intent());
        fresh.sdkOnActivityResult(5, -1, null);
        assertEquals(before, ShadowLog.getLogsForTag(RIVER).size());
        sdk.sdkOnActivityResult(5, -1, null);
        assertEquals("onActivityResult " + act + " 5/-1 null", last(RIVER));
    }

    @Test
    public void extendFuncTracksEventAndOnlyLogsBadJson() {
        // sqSDKTrackGameEvent is passed on as name, an empty field, then the value.
        sdk.extendFunc("{\"methodId\":\"sqSDKTrackGameEvent\",\"eventName\":\"level_up\",\"eventValue\":\"5\"}");
        assertEquals("sqSDKTrackGameEvent level_up  5", last(RIVER));
        int river = ShadowLog.getLogsForTag(RIVER).size();
        // Bad JSON makes no River call and only logs the JSONException under the adapter's own
        // tag.
        sdk.extendFunc("{bad");
        assertEquals(river, ShadowLog.getLogsForTag(RIVER).size());
        assertTrue(last("UniSDK 37wan").startsWith("extendFunc JSONException:"));
    }

    @Test
    public void clientLogPairsDropOddKeyAndNullValue() throws Exception {
        // saveClientLog is private, so it is called by reflection.
        Method log = Sdk37wan.class.getDeclaredMethod("saveClientLog", String[].class);
        log.setAccessible(true);
        // The array is cast to Object so invoke passes it as the single varargs argument. Pairs
        // are read key then value: raw_msg with a null value and the trailing "step" with no value
        // are both dropped.
        log.invoke(sdk, (Object) new String[]{"func", "f", "raw_msg", null, "step"});
        assertEquals("{\"func\":\"f\"}", last(CLIENT));
    }
}
