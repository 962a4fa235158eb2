/*
 * Top-aligned toolbar over an SDKWebView with back, forward, reload and close icons. Each click is
 * tracked and then forwarded to the web view. The lifecycle hooks do nothing. Every fifth forward
 * click uploads the collected logs through LogSalvageHelper. uploadFlag keeps a second upload from
 * starting until the listener reports stop, error or finish.
 */
package com.lanrato.riversdk.gm99.webview;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.chunks.UploadListener;
import com.lanrato.riversdk.core.net.chunks.UploadTask;
import com.lanrato.riversdk.core.salvage.LogSalvageHelper;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.view.IExtendView;

public class GM99WebviewToolBar extends IExtendView {
    public static final String TAG = "WebviewToolBar";
    private ImageView mIvGoback, mIvGoforward, mIvReload, mIvClose;
    /**
     * Counts forward clicks toward the log upload and resets to 0 each time it reaches 5.
     */
    private int forwardClickCount = 0;

    public GM99WebviewToolBar(Activity activity, SDKWebView webview) {
        super(activity, webview);
        init(activity);
        // Full width, content height, pinned to the top of a FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        setLayoutParams(params);
    }

    private void init(Activity activity) {

        // Inflated without a parent, then added as a child of this view below.
        View toolBarLayout = View.inflate(activity, ResourceUtils.getLayoutId(activity, "a1_sdk_webview_tool_bar"), null);

        mIvGoback = toolBarLayout.findViewById(ResourceUtils.getResourceId(activity, "iv_goback"));
        mIvGoforward = toolBarLayout.findViewById(ResourceUtils.getResourceId(activity, "iv_gofoward"));
        mIvReload = toolBarLayout.findViewById(ResourceUtils.getResourceId(activity, "iv_reload"));
        mIvClose = toolBarLayout.findViewById(ResourceUtils.getResourceId(activity, "iv_close"));

        mIvGoback.setOnClickListener(this);
        mIvGoforward.setOnClickListener(this);
        mIvReload.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        addView(toolBarLayout);

    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void show() {
        // isNeverShow wins over show requests, so a toolbar flagged that way stays hidden.
        if (isNeverShow) {
            hide();
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the hidden toolbar takes no layout space.
        this.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        // Without a web view, a click does nothing beyond tracking and a log line.
        if(mSDKWebview != null){
            if(v.equals(mIvGoback)){
                LogHelper.w(TAG, "onClick goBackPage");
                mSDKWebview.goBackPage();
            }else if(v.equals(mIvGoforward)){
                LogHelper.w(TAG, "onClick goForwardPage");
                mSDKWebview.goForwardPage();
                // Only clicks that reach this branch count. Presses 1 to 4 do nothing extra, the
                // 5th calls salvageLog and resets the counter, and the 10th triggers it again. The
                // counter resets even when salvageLog returns early because an upload is still
                // running.
                forwardClickCount++;
                if (forwardClickCount == 5){//在h5继续页面点击5次，打印h5日志
                    salvageLog();
                    forwardClickCount = 0;
                }
            }else if(v.equals(mIvReload)){
                LogHelper.w(TAG, "onClick reloadPage");
                mSDKWebview.reloadPage();
            }else if(v.equals(mIvClose)){
                LogHelper.w(TAG, "onClick closePage");
                mSDKWebview.closePage();
            }
        }else{
            LogHelper.w(TAG,"onClick webview is null!");
        }
    }

    /**
     * Set true when an upload is requested and cleared by onStop, onError or onFinished; onReady,
     * onStart and onProgress leave it set.
     */
    private boolean uploadFlag = false ;

    private void salvageLog(){

        // A request that arrives while an upload is running is ignored and only logged, not
        // queued.
        if (uploadFlag){
            Log.e(TAG,"please wait a moment!!");
            return;
        }

        uploadFlag = true ;
        LogSalvageHelper.salvageLog(new UploadListener() {
            @Override
            public void onReady(UploadTask task) {
                Log.e(TAG,"salvageLog onReady task="+task.getName());
            }

            @Override
            public void onStart(UploadTask task) {
                Log.e(TAG,"salvageLog onStart task="+task.getName());
            }

            @Override
            public void onStop(UploadTask task) {
                uploadFlag = false ;
                Log.e(TAG,"salvageLog onStop task="+task.getName());
            }

            @Override
            public void onError(int status, UploadTask task, Exception e) {
                uploadFlag = false ;

                Log.e(TAG,"salvageLog onError code="+status);
                Log.e(TAG,"salvageLog onError task="+task.getName());
                Log.e(TAG,"salvageLog onError Exception="+e.toString());
            }

            @Override
            public void onProgress(long finished, long max) {
                Log.e(TAG,"salvageLog onProgress completedSize="+finished+" totalSize="+max);
            }

            @Override
            public void onFinished(UploadTask task) {
                Log.e(TAG,"salvageLog onFinished task="+task.getName());
                uploadFlag = false ;
                // After a finished upload, the local log at the task's file path is cleared and
                // the task's chunk manager is released; neither happens on stop or error.
                LogSalvageHelper.clearLog(task.getFilePath());
                task.getChunkManager().release();
            }
        });
    }
}
