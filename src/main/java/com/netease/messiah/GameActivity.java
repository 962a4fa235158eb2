/*
 * Is the launcher activity. onCreate creates and initialises the engine bridges and then the
 * channel SDK, whose init result is only logged. Later lifecycle calls are forwarded to the SDK.
 * These forwards dereference sdk, so onCreate must have run first. On the way up, super runs
 * before the SDK hears the event. On pause and stop, the SDK is told before super. onDestroy
 * releases only the chat and live bridges.
 */
package com.netease.messiah;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.netease.ntunisdk.Sdk37wan;
import com.netease.ntunisdk.base.OnFinishInitListener;

/**
 * The game's launcher: creates the engine bridges and the channel SDK and hands them the
 * activity's lifecycle.
 */
public class GameActivity extends Activity {
    private static final String TAG = "Messiah GameActivity";
    /**
     * null until onCreate, and getSdk returns null before then.
     */
    private Sdk37wan sdk;
    private CCChat ccChat;
    private CCLive ccLive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Dump(this).initialize();
        ccChat = new CCChat(this);
        ccChat.initialize();
        ccLive = new CCLive(this);
        ccLive.initialize();
        new MessiahWebView(this).initialize();
        sdk = new Sdk37wan(this);
        // init may finish after onCreate returns. Under Start it waits until the startup dialog is
        // closed.
        sdk.init(new OnFinishInitListener() {
            @Override
            public void finishInit(int code) {
                Log.i(TAG, "finishInit code=" + code);
            }
        });
    }

    /** The channel SDK, for the game's calls. */
    public Sdk37wan getSdk() {
        return sdk;
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.sdkOnStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.sdkOnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.sdkOnResume();
    }

    @Override
    protected void onPause() {
        // The SDK is told before super, the reverse of the start and resume order.
        sdk.sdkOnPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.sdkOnStop();
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.sdkOnNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.sdkOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The chat and live bridges are released before super.onDestroy. The SDK gets no destroy
        // call.
        ccChat.onDestroy();
        ccLive.onDestroy();
        super.onDestroy();
    }
}
