/*
 * Robolectric tests for the GM99 web page stack: a GM99SDKWebview built on a GameActivity, the
 * toolbar that controls it, and the GM99JSMethod script bridge. Helpers read outcomes from four
 * places: the newest RiverDataMonitor record, ShadowLog lines under the toolbar tag, intents the
 * activity started, and the last JavaScript evaluated on the webview. Most bridge tests call
 * attach(activity, web) first, so browser launches, share results and tracking act through that
 * activity and page. openPage instead returns the bridge registered on a page that a script
 * opened, so closing calls can be checked against its dialog.
 */
package com.lanrato.riversdk.gm99.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.netease.messiah.GameActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GM99WebTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own activity,
     * webview and bridge from these initialisers.
     */
    private final Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    private final GM99SDKWebview web = new GM99SDKWebview(new MutableContextWrapper(activity));
    private final GM99JSMethod js = new GM99JSMethod();

    /**
     * RiverDataMonitor is reached through getInstance, so its list can hold records from earlier
     * work; only the newest entry is read. An empty list makes get(-1) throw.
     */
    private String lastRecord() {
        List<String> all = RiverDataMonitor.getInstance().getRecords();
        return all.get(all.size() - 1);
    }

    /**
     * The view id is resolved by resource name on every click, and the click repeats `times`
     * times; zero clicks nothing, and an unknown name makes findViewById return null and the click
     * throw.
     */
    private void press(GM99WebviewToolBar bar, String id, int times) {
        for (int i = 0; i < times; i++) {
            bar.findViewById(ResourceUtils.getResourceId(activity, id)).performClick();
        }
    }

    /**
     * Only the message text is kept, filtered by prefix; e.g. "please" matches both "please wait"
     * and any other message starting that way.
     */
    private List<String> logs(String start) {
        return ShadowLog.getLogsForTag(GM99WebviewToolBar.TAG).stream().map(l -> l.msg).filter(m -> m.startsWith(start)).toList();
    }

    private String nextBrowserUrl() {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // browser launch in order; with no launch pending the intent is null and the assertion
        // throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private String pageGot() {
        // Script results are posted to the main looper, so it is idled before reading; only the
        // last evaluated script is returned, and calling again without new work returns the same
        // string.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /** Opens a GM99 page the way a page's script does; answers the script object of the new page. */
    private GM99JSMethod openPage(Dialog[] dialog) {
        js.attach(activity, web);
        js.openWebView("https://m.platform.example/store");
        // The dialog goes out through a one-element array, so the caller can still check isShowing
        // after closing while the method returns the bridge.
        dialog[0] = ShadowDialog.getLatestDialog();
        // The dialog content's first child is the page root; its child 0 must be the SDKWebView
        // and child 1 the toolbar, or the casts below fail.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog[0].findViewById(android.R.id.content)).getChildAt(0);
        SDKWebView page = (SDKWebView) root.getChildAt(0);
        assertTrue(dialog[0].isShowing());
        assertEquals(View.VISIBLE, ((GM99WebviewToolBar) root.getChildAt(1)).getVisibility());
        assertEquals("https://m.platform.example/store", shadowOf(page).getLastLoadedUrl());
        // This is the interface registered on the new page under JS_NAME, not the `js` field, so
        // calls on it act on the opened dialog.
        return (GM99JSMethod) shadowOf(page).getJavascriptInterface(SDKWebView.JS_NAME);
    }

    @Test
    public void webViewKeepsWebSchemesAndReportsOperationsOnDestroy() {
        assertTrue(shadowOf(web).getWebViewClient() instanceof GM99WebViewClient);
        // An https URL stays in the webview (false), while the market: scheme is taken over (true)
        // and handed to the system as an ACTION_VIEW intent.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.platform.example/a"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x"));
        assertEquals("market://details?id=x", nextBrowserUrl());
        // Operations build up on the bridge and are reported once, on destroy, in push order:
        // "open_store" as given and the store status as "pay:paypal".
        js.pushOpStack("open_store");
        js.changeStoreStatus("paypal");
        web.onDestroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertEquals("event web_operations platform.example {operations=[open_store, pay:paypal]}", lastRecord());
    }

    @Test
    public void toolbarButtonsCallTheWebView() {
        GM99WebviewToolBar bar = new GM99WebviewToolBar(activity, web);
        ShadowWebView shadow = shadowOf(web);
        // With empty history the back button makes no goBack call at all; once two entries exist,
        // back moves to "a" and forward returns to "b".
        press(bar, "iv_goback", 1);
        assertEquals(0, shadow.getGoBackInvocations());
        shadow.pushEntryToHistory("https://m.platform.example/a");
        shadow.pushEntryToHistory("https://m.platform.example/b");
        press(bar, "iv_goback", 1);
        assertEquals("https://m.platform.example/a", web.getUrl());
        press(bar, "iv_gofoward", 1);
        assertEquals("https://m.platform.example/b", web.getUrl());
        press(bar, "iv_reload", 1);
        assertEquals(1, shadow.getReloadInvocations());
        // Close destroys the webview and also records a click naming the toolbar and the view id.
        press(bar, "iv_close", 1);
        assertTrue(shadow.wasDestroyCalled());
        assertEquals("click GM99WebviewToolBar iv_close", lastRecord());
    }

    @Test
    public void everyFifthForwardUploadsTheLogOneAtATime() throws Exception {
        GM99WebviewToolBar bar = new GM99WebviewToolBar(activity, web);
        // Four forward presses log nothing. Ten presses start one upload (onReady is later counted
        // once) and log "please wait" once, so the tenth press found the fifth press's upload
        // still running.
        press(bar, "iv_gofoward", 4);
        assertEquals(0, logs("please").size());
        press(bar, "iv_gofoward", 6);
        assertEquals(1, logs("please wait").size());
        awaitUploads(1);
        assertEquals(1, logs("salvageLog onReady").size());
        assertFalse(logs("salvageLog onProgress").isEmpty());
        // The finished message ends with the uploaded file name after "task="; that file must be
        // gone from the temp directory afterwards.
        String file = logs("salvageLog onFinished").get(0).substring("salvageLog onFinished task=".length());
        assertFalse(new File(System.getProperty("java.io.tmpdir"), file).exists());
        // After the first upload finishes, five more presses start a second one without a new
        // "please wait".
        press(bar, "iv_gofoward", 5);
        assertEquals(1, logs("please wait").size());
        awaitUploads(2);
    }

    private void awaitUploads(int count) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart (about 5 s), idling the main looper each time so
        // callbacks posted from the upload run; it stops early once enough onFinished lines exist,
        // and a timeout fails on the onReady count.
        for (int i = 0; i < 500 && logs("salvageLog onFinished").size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, logs("salvageLog onReady").size());
    }

    @Test
    public void toolbarWithoutWebViewOnlyLogsAndNeverShowWins() {
        // With no webview, each of the 20 clicks (four buttons, five times each) gives exactly one
        // log line under the tag and nothing else.
        GM99WebviewToolBar bar = new GM99WebviewToolBar(activity, null);
        for (String id : new String[] {"iv_goback", "iv_gofoward", "iv_reload", "iv_close"}) {
            press(bar, id, 5);
        }
        assertEquals(20, ShadowLog.getLogsForTag(GM99WebviewToolBar.TAG).size());
        // neverShow overrides show(): while set, the bar stays GONE; once cleared, show() makes it
        // VISIBLE.
        bar.setNeverShow(true);
        bar.show();
        assertEquals(View.GONE, bar.getVisibility());
        bar.setNeverShow(false);
        bar.show();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void scriptOpensPagesInTheBrowser() {
        js.attach(activity, web);
        js.openFaqInBrowser();
        assertEquals("https://m.platform.example/faq", nextBrowserUrl());
        js.openChatInBrowser("u 1", "t&2");
        // Chat parameters are URL-encoded: "u 1" becomes "u%201" and "t&2" becomes "t%262", so the
        // & cannot split the query.
        assertEquals("https://m.platform.example/chat?user=u%201&token=t%262", nextBrowserUrl());
        js.openVIPChatInBrowser("a1", "d1");
        assertEquals("https://m.platform.example/vipchat?activity_id=a1&device_id=d1", nextBrowserUrl());
        js.openBrowserWithURL("https://x.example/1");
        assertEquals("https://x.example/1", nextBrowserUrl());
        js.openBrowser("https://x.example/2");
        assertEquals("https://x.example/2", nextBrowserUrl());
    }

    @Test
    public void openWebViewShowsAPageThatClosesItself() {
        Dialog[] dialog = new Dialog[1];
        // closeWebview on the page's own bridge dismisses the dialog that openWebView showed.
        openPage(dialog).closeWebview();
        assertFalse(dialog[0].isShowing());
    }

    @Test
    public void popupFinishedClosesOnlyAnAttachedPage() {
        // A bridge never attached to a page accepts the call without throwing; only the attached
        // page's bridge dismisses its dialog.
        new GM99JSMethod().onPopupWindowFinished("");
        Dialog[] dialog = new Dialog[1];
        openPage(dialog).onPopupWindowFinished("");
        assertFalse(dialog[0].isShowing());
    }

    @Test
    public void fbShareResultReachesThePage() {
        js.attach(activity, web);
        js.fbShare("{\"text\":\"hi\",\"link\":\"https://x.example\"}");
        // A share with text and link reports code 1 with the channel message; the JSON result
        // reaches the page as one quoted string argument, hence the doubled escaping. Without a
        // link the code is 0.
        assertEquals("onFbShareResult(\"{\\\"code\\\":1,\\\"data\\\":{\\\"msg\\\":\\\"shared to FACEBOOK_TYPE\\\"}}\")", pageGot());
        js.fbShare("{\"text\":\"hi\"}");
        assertTrue(pageGot().startsWith("onFbShareResult(\"{\\\"code\\\":0"));
    }

    @Test
    public void trackingFillsTheUrlAndDropsWrongTypes() {
        js.attach(activity, web);
        web.loadUrl("https://m.platform.example/a");
        // The bridge adds the page's current URL to the load time; the JSON number arrives as a
        // double, so 120 is recorded as 120.0.
        js.trackLoadTime("{\"time\":120}");
        assertEquals("webLoadTime {time=120.0, url=https://m.platform.example/a}", lastRecord());
        js.trackEvent("{\"eventName\":\"buy\",\"eventKey\":\"k\",\"eventValue\":{\"n\":1}}");
        assertEquals("event buy k {n=1.0}", lastRecord());
        int count = RiverDataMonitor.getInstance().getRecords().size();
        // A non-string eventName or a non-object eventValue is dropped without adding any record,
        // so the count stays the same.
        js.trackEvent("{\"eventName\":5,\"eventKey\":\"k\",\"eventValue\":{}}");
        js.trackEvent("{\"eventName\":\"buy\",\"eventKey\":\"k\",\"eventValue\":3}");
        assertEquals(count, RiverDataMonitor.getInstance().getRecords().size());
    }

    @Test
    public void hiddenDaysShowInThePopupInfo() {
        js.attach(activity, web);
        // A non-numeric day count ("soon") leaves the popup not hidden; "2" hides it, and the
        // earlier notifyVisit("home") shows up as visited.
        js.notifyVisit("home");
        js.hideWindowWithinDays("soon");
        js.initPopupInfo("home");
        assertTrue(pageGot().contains("\\\"hidden\\\":false"));
        js.hideWindowWithinDays("2");
        js.initPopupInfo("home");
        assertTrue(pageGot().contains("\\\"hidden\\\":true"));
        assertTrue(pageGot().contains("\\\"visited\\\":true"));
    }
}
