/*
 * Tests the static MessiahWebView API the way native code drives it, using index 0 for the one
 * view. createWebView shows a dialog whose R.id.layout holds the WebView and whose R.id.button is
 * the back button; the setup here creates it with "Game/1". Native callbacks are checked as
 * LibGame entries that begin with W.
 */
package com.netease.messiah;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Dialog;
import android.view.*;
import android.webkit.*;
import com.gm99.clx.R;
import org.junit.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class MessiahWebViewTest extends Bridges {
    private Dialog dialog;
    private WebView web;
    private static final String W = "MessiahWebView.";

    @Before
    public void open() {
        start();
        create("Game/1");
    }

    /**
     * Takes the dialog that createWebView just showed; the WebView must be the first child of
     * R.id.layout.
     */
    private void create(String uas) {
        MessiahWebView.createWebView(uas);
        dialog = ShadowDialog.getLatestDialog();
        web = (WebView) ((ViewGroup) dialog.findViewById(R.id.layout)).getChildAt(0);
    }

    @Test
    public void nativeDrivesTheDialog() {
        // The extra user-agent text is appended after "; " to the default string.
        assertTrue(web.getSettings().getUserAgentString().endsWith("; Game/1"));
        MessiahWebView.loadUrl(0, "https://a.example/", true);
        assertEquals("https://a.example/", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://a.example/");
        assertEquals(W + "didFinishLoading(0,https://a.example/)", last());
        // A touch on the dialog is reported with its view index and float coordinates.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertEquals(W + "onTouch(0,10.0,20.0)", last());
        // For a 667 by 375 rect the button is laid out at 69 by 45.
        MessiahWebView.setWebViewRect(0, 0, 0, 667, 375);
        ViewGroup.LayoutParams b = dialog.findViewById(R.id.button).getLayoutParams();
        assertEquals("69x45", b.width + "x" + b.height);
    }

    @Test
    public void shouldOverrideUrlLoadingBranches() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        LibGame.calls.clear();
        assertFalse(client.shouldOverrideUrlLoading(web, "file:///a.html"));
        assertFalse(client.shouldOverrideUrlLoading(web, "javascript:f()"));
        MessiahWebView.setJavascriptInterfaceScheme(0, "game");
        assertTrue(client.shouldOverrideUrlLoading(web, "game://close"));
        assertEquals("[MessiahWebView.onJsCallback(0,game://close)]", LibGame.calls.toString());
        // Any other URL asks native through shouldStartLoading; when LibGame answers false,
        // loading is taken over (true), which blocks it.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://b.example/"));
        assertEquals(W + "shouldStartLoading(0,https://b.example/)", last());
        LibGame.startLoading = false;
        assertTrue(client.shouldOverrideUrlLoading(web, "https://b.example/"));
    }

    @Test
    public void backKeyAndBackButtonReportCanGoBack() {
        // The key listener has no public getter, so it is read by reflection from the view's
        // listener info.
        View.OnKeyListener key = getField(getField(web, "mListenerInfo"), "mOnKeyListener");
        // The back key is consumed, and canGoBack is reported through didFinishLoading as a pseudo
        // URL; the button click reports the same way.
        assertTrue(key.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(W + "didFinishLoading(0,WebView:canGoBack:false)", last());
        shadowOf(web).setCanGoBack(true);
        dialog.findViewById(R.id.button).performClick();
        assertEquals(W + "didFinishLoading(0,WebView:canGoBack:true)", last());
    }

    @Test
    public void removeThenCreateAgainKeepsPresentUa() {
        // A new WebView gives the default user agent; passing that whole string on re-creation
        // leaves the setting unchanged, with no "; " suffix.
        String ua = new WebView(dialog.getContext()).getSettings().getUserAgentString();
        MessiahWebView.removeWebView(0);
        assertFalse(dialog.isShowing());
        create(ua);
        assertEquals(ua, web.getSettings().getUserAgentString());
    }

    @Implements(WebView.class)
    public static class ShadowTimers extends ShadowWebView {
        static boolean paused;
        @Implementation protected void pauseTimers() { paused = true; }
        @Implementation protected void resumeTimers() { paused = false; }
    }

    @Test
    @Config(shadows = ShadowTimers.class)
    public void createAgainResumesTimersThatRemovePaused() {
        // Removing the view pauses WebView timers, and creating it again resumes them.
        MessiahWebView.removeWebView(0);
        assertTrue(ShadowTimers.paused);
        create("Game/1");
        assertFalse(ShadowTimers.paused);
    }
}
