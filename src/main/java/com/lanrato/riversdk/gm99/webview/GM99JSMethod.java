/*
 * Bridges calls from web pages into native SDK actions. Methods marked @JavascriptInterface are
 * reachable from page script and run on a WebView background thread. For that reason each of them
 * posts its work to the activity's UI thread, and skips it when there is no activity. The
 * unannotated methods run on whatever thread calls them. They hand off to GM99WebPresenter,
 * RiverDataMonitor, WebOperationTrackManager or GM99VisitManager. Results meant for the page come
 * back through invokeJSMethod.
 */
package com.lanrato.riversdk.gm99.webview;

import android.webkit.JavascriptInterface;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonUtils;
import com.lanrato.riversdk.core.jsbridge.JSBridge;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.WebOperationTrackManager;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.gm99.presenter.GM99WebPresenter;
import com.lanrato.riversdk.gm99.visit.GM99VisitManager;

import java.util.Map;

/**
 * Description : 网页和android关联
 */
public class GM99JSMethod extends SDKJSMethod {
    public static final String TAG = GM99JSMethod.class.getSimpleName();
    /**
     * One presenter is created per bridge instance and is shared by every method that acts on the
     * page's behalf.
     */
    private GM99WebPresenter mPresenter;

    public GM99JSMethod() {
        mPresenter = new GM99WebPresenter();
    }

    @JavascriptInterface
    public void closeWebview() {
        LogHelper.d(TAG, "closeWebview");
        if (getActivity() != null && mPresenter != null) {
            // getActivity() is read again inside each Runnable when it runs on the UI thread, not
            // captured beforehand.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.closeWebview(getActivity());
                }
            });
        }
    }

    @JavascriptInterface
    public void openFaqInBrowser() {
        if (getActivity() != null && mPresenter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.openFaqInBrowser(getActivity());
                }
            });
        }
    }

    @JavascriptInterface
    public void openChatInBrowser(final String user, final String token) {
        if (getActivity() != null && mPresenter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.openChatInBrowser(getActivity(), user, token);
                }
            });
        }
    }

    @JavascriptInterface
    public void openVIPChatInBrowser(final String activityId, final String deviceId) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.openVIPChatInBrowser(getActivity(), activityId, deviceId);
                }
            });
        }
    }

    @JavascriptInterface
    public void openBrowserWithURL(final String url) {
        if (getActivity() != null && mPresenter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.openBrowserWithURL(getActivity(), url);
                }
            });
        }
    }

    public void openWebView(final String url) {
        LogHelper.i(TAG, "openWebView=" + url);
        if (getActivity() != null && mPresenter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //默认直接打开WebView
                    mPresenter.openUrl(getActivity(), url, false);
                }
            });
        }
    }


    //使用 openBrowser 调起系统浏览器
    public void openBrowser(final String url) {
        LogHelper.i(TAG, "openWebView=" + url);
        if (getActivity() != null && mPresenter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.openUrl(getActivity(), url, true);
                }
            });
        }
    }

    //进入到 FB 分享
    public void fbShare(final String params) {
        LogHelper.i(TAG, "fbShare params = " + params);
        // Runs on the caller's thread. The presenter reports back through FinishCallback, and the
        // method name and data it gives are passed unchanged to invokeJSMethod to answer the page.
        mPresenter.fbShare(getActivity(), params, new JSBridge.FinishCallback() {
            @Override
            public void onFinished(String method, String jsData) {
                invokeJSMethod(method, jsData);
            }
        });
    }

    public void trackLoadTime(final String data) {

        LogHelper.i(TAG, "trackLoadTime params = " + data);

        try {
            // Gson returns null for empty input and throws on invalid JSON. Either way the
            // resulting exception is caught below and the measurement is dropped.
            Map map = GsonUtils.getGson().fromJson(data, Map.class);
            if (map.get("url") == null) {
                // When the page omits "url", the address currently loaded in the web view held by
                // mWebViewWF is filled in.
                map.put("url", mWebViewWF.get().getUrl());
            }
            RiverDataMonitor.getInstance().trackWebLoadTime(map);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void pushOpStack(final String data) {
        LogHelper.i(TAG, "pushOpStack=" + data);
        WebOperationTrackManager.getInstance().addOperation(data);
    }


    public void changeStoreStatus(final String payType) {
        LogHelper.i(TAG, "changeStoreStatus=" + payType);
        WebOperationTrackManager.getInstance().reportThirdPartPayResult(payType);
    }

    public void trackEvent(final String data) {
        LogHelper.i(TAG, "trackEvent params = " + data);

        try {
            // For example, {"eventName":"login","eventKey":"k1","eventValue":{...}} yields
            // trackEvent("login", "k1", the map parsed from eventValue). A non-object eventValue
            // or a non-string name fails its cast, and the exception is caught.
            Map map = GsonUtils.getGson().fromJson(data, Map.class);
            String eventName = (String) map.get("eventName");
            String eventKey = (String) map.get("eventKey");
            Map eventData = (Map) map.get("eventValue");

            RiverDataMonitor.getInstance().trackEvent(eventName, eventKey, eventData);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * 用于用户访问网页的时候判断的方法.
     */
    public void notifyVisit(final String functionId) {
        LogHelper.i(TAG, "notifyVisit params = " + functionId);
        GM99VisitManager.getInstance().notifyVisit(functionId);
    }

    /**
     * 隐藏首页界面
     * @param hideDays 隐藏的天数
     */
    public void hideWindowWithinDays(String hideDays) {
        LogHelper.i(TAG, "hideWindowWithinDays params = " + hideDays);
        // The day count is passed on as the raw string; no parsing happens here.
        mPresenter.hideWindowWithinDays(getActivity(),hideDays);
    }

    /**
     * 获取弹框的信息
     */
    public void initPopupInfo(String mark){
        LogHelper.i(TAG, "initPopupInfo params = " + mark);
        // Uses the same reply path as fbShare: the presenter's FinishCallback result is forwarded
        // to the page through invokeJSMethod.
        mPresenter.initPopupInfo(getActivity(), mark, new JSBridge.FinishCallback() {
            @Override
            public void onFinished(String method, String jsData) {
                invokeJSMethod(method, jsData);
            }
        });
    }

    public void onPopupWindowFinished(String data) {
        LogHelper.i(TAG, "onPopupWindowFinished");
        // Without a web view there is nothing for GM99VisitManager to act on, so the call is
        // skipped.
        if (getWebView() != null) {
            GM99VisitManager.getInstance().onPopupWindowFinished(getActivity(), getWebView());
        }
    }


}
