/*
 * Connects native code to one Android WebView shown in a full-screen translucent dialog. Native
 * code calls the static methods, and each one posts its work to the UI thread and acts on the
 * shared instance. Page events flow back through the private native methods: URL checks, finished
 * and failed loads, custom-scheme callbacks, touches and back presses. The constructor must run
 * first, because it sets the activity and instance. Most later calls do nothing until
 * createWebView has built mWebView.
 */
package com.netease.messiah;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.gm99.clx.R;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.concurrent.CountDownLatch;

public class MessiahWebView {
	/**
	 * Shared by all static methods, both as the dialog and WebView context and as the target of
	 * every runOnUiThread call.
	 */
	private static Activity m_activity = null;
	/**
	 * The static methods reach all view state through this reference without checking it, so the
	 * constructor must run before any of them.
	 */
	public static MessiahWebView instance = null;

	private WebView mWebView = null;
	private Dialog mWebViewDialog = null;
	private View mView = null;
	private ViewGroup mViewGroup = null;

	private Button mBackButton = null;

	/**
	 * The back button is shown only when this flag and mWebViewVis are both true. setVisible and
	 * setBackButtonVisible recompute that.
	 */
	private boolean mBackButtonVis = false;
	private boolean mWebViewVis = true;

	/**
	 * Navigations whose URI scheme equals this value go to onJsCallback instead of loading. A
	 * parsed scheme is never empty, so the default matches nothing.
	 */
	private String mJSScheme = "";
	/**
	 * Text appended to the WebView's default user agent in createWebView.
	 */
	private String mUAS = "";

	public MessiahWebView(Activity activity) {
		m_activity = activity;
		instance = this;

		// Inflated without a parent. The dialog later takes it as its content, and removeWebView
		// detaches it again.
		mView = LayoutInflater.from(m_activity).inflate(R.layout.webview, null);
		mViewGroup = mView.findViewById(R.id.layout);
		mBackButton = mView.findViewById(R.id.button);
		// The button does not navigate. It reports whether the page can go back to native code
		// through didFinishLoading, with tag 0 and a marker string, and native code decides what
		// to do.
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (instance.mWebView != null) {
					if (instance.mWebView.canGoBack()) {
						didFinishLoading(0, "WebView:canGoBack:true");
					} else {
						didFinishLoading(0, "WebView:canGoBack:false");
					}
				}
			}
		});
		mBackButton.setVisibility(mBackButtonVis ? View.VISIBLE : View.GONE);
	}

	/**
	 * Logs when the constructor has not run yet, but still returns null.
	 */
	public static MessiahWebView getInstance() {
		if (instance == null)
		{
			Log.e("MessiahWebView", "instance is null");
		}
		return instance;
	}

	public void initialize()
	{
		NativeRegisterClass();
	}

	/**
	 * Returns the negation of the native answer, so native true becomes false.
	 */
	public static boolean _shouldStartLoading(final int tag, final String url) {
		return !shouldStartLoading(tag, url);
	}

	public static void _onJsCallback(final int tag, final String url) {
		onJsCallback(tag, url);
	}

	public static void _didFinishLoading(final int tag, final String url) {
		didFinishLoading(tag, url);
	}

	public static void _didFailLoading(final int tag, final String url) {
		didFailLoading(tag, url);
	}

	static private native boolean shouldStartLoading(int identity, String url);
	static private native void onJsCallback(int identity, String url);
	static private native void didFinishLoading(int identity, String url);
	static private native void didFailLoading(int identity, String url);
	/**
	 * The type values come from the dialog's touch handler: 0 for down, 1 for move, 2 for up.
	 */
	static private native void onTouch(int type, float x, float y);

	/**
	 * Always returns 0 at once. The dialog and WebView are built in a UI-thread runnable, so
	 * mWebView stays null until that runnable has run.
	 */
	public static int createWebView(String uas) {
		instance.mUAS = uas;
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				instance.mWebViewDialog = new Dialog(m_activity,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
					@Override
					public boolean onTouchEvent(MotionEvent event) {
						// Masking strips the pointer-index bits, so multi-touch variants compare
						// equal to the plain action codes.
						int action = event.getAction() & MotionEvent.ACTION_MASK;
						if (action == MotionEvent.ACTION_DOWN) {
							float x;
							float y;
							x = event.getRawX();
							y = event.getRawY();
							Log.d("onTouchEvent-Down: ", "x: " + String.valueOf(x) + ", y: " + String.valueOf(y));
							MessiahWebView.onTouch(0, x, y);
						} else if (action == MotionEvent.ACTION_UP) {
							float x;
							float y;
							x = event.getRawX();
							y = event.getRawY();
							Log.d("onTouchEvent-Up: ", "x: " + String.valueOf(x) + ", y: " + String.valueOf(y));
							MessiahWebView.onTouch(2, x, y);
						} else if (action == MotionEvent.ACTION_MOVE) {
							float x;
							float y;
							x = event.getRawX();
							y = event.getRawY();
							Log.d("onTouchEvent-Move: ", "x: " + String.valueOf(x) + ", y: " + String.valueOf(y));
							MessiahWebView.onTouch(1, x, y);
						}
						// Raw screen coordinates go to native code, and the event still goes to
						// the default handling.
						return super.onTouchEvent(event);
					}
				};

				// Keeps a tap outside the content from dismissing the dialog.
				instance.mWebViewDialog.setCanceledOnTouchOutside(false);
				Window window = instance.mWebViewDialog.getWindow();
				// Hides the status and navigation bars. From KitKat on, the sticky immersive flag
				// keeps them hidden after a swipe reveals them briefly.
				int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				}
				window.getDecorView().setSystemUiVisibility(visibility);

				// On Pie and later, lets the window draw into the display cutout along the short
				// edges.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					WindowManager.LayoutParams lp = window.getAttributes();
					lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
					window.setAttributes(lp);
				}

				instance.mWebView = new WebView(m_activity.getApplicationContext());
				// removeWebView pauses the process-wide JavaScript timers; resume them for the new view.
				instance.mWebView.resumeTimers();
				instance.mWebView.setFocusable(true);
				instance.mWebView.setFocusableInTouchMode(true);
				instance.mWebView.getSettings().setSupportZoom(false);
				instance.mWebView.getSettings().setDomStorageEnabled(true);
				// Appends mUAS only when it is non-empty and not already present. For example, a
				// default agent A becomes "A; " followed by mUAS, and a repeat call leaves it
				// unchanged.
				if (instance.mUAS != null && !instance.mUAS.equals("")) {
					Log.d("SingleWebViewClient", "setUserAgentString: " + instance.mUAS);
					String userAgentString = instance.mWebView.getSettings().getUserAgentString();
					if (userAgentString != null) {
						if (userAgentString.indexOf(instance.mUAS) == -1) {
							instance.mWebView.getSettings().setUserAgentString(userAgentString + "; " + instance.mUAS);
						}
					} else {
						instance.mWebView.getSettings().setUserAgentString(instance.mUAS);
					}
				}
				instance.mWebView.getSettings().setJavaScriptEnabled(true);

				instance.mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
				// Handles only the back key, and only on key-down. It always consumes the key and
				// reports the same canGoBack marker as the on-screen button. Other keys return
				// false and keep their default handling.
				instance.mWebView.setOnKeyListener(new View.OnKeyListener() {
					@SuppressLint("NewApi")
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							WebView webView = (WebView) v;
							switch (keyCode) {
								case KeyEvent.KEYCODE_BACK:
									if (webView.canGoBack()) {
										_didFinishLoading(0, "WebView:canGoBack:true");
										return true;
									} else {
										_didFinishLoading(0, "WebView:canGoBack:false");
										return true;
									}
							}
						}
						return false;
					}
				});
				instance.mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, final String urlString) {
						// File and javascript: URLs load directly without asking native code.
						if (urlString.startsWith("file://") || urlString.startsWith("javascript:")) {
							return false;
						}

						try {
							// A malformed URL makes URI.create throw. A URL with no scheme gives a
							// null scheme and throws on equals. Both cases are caught and fall
							// through to the native check below.
							URI uri = URI.create(urlString);
							if (null != uri && uri.getScheme().equals(instance.mJSScheme)) {
								m_activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										_onJsCallback(0, urlString);
									}
								});
								// Returning true stops the WebView from navigating to the
								// custom-scheme URL.
								return true;
							}
						} catch (Exception e) {
							Log.e("SingleWebViewClient", "Failed to create URI from url");
						}

						// A one-element array lets the worker write the result. It starts as true,
						// so if the wait is interrupted the navigation is overridden.
						final boolean[] returnValue = new boolean[1];
						returnValue[0] = true;
						CountDownLatch countDown = new CountDownLatch(1);
						m_activity.runOnUiThread(new ShouldStartLoadingWorker(countDown, returnValue, 0, urlString));
						try {
							// runOnUiThread runs the worker inline when this callback is already
							// on the UI thread, so the await returns at once in that case.
							countDown.await();
						} catch (InterruptedException e) {
							Log.e("SingleWebViewClient", "'shouldOverrideUrlLoading is failed");
						}
						return returnValue[0];
					}
					@Override
					public void onPageFinished(WebView view, final String url) {
						// Reports the finished URL to native code. It arrives through the same
						// channel as the back-button markers, so native code must tell the two
						// apart by the string.
						super.onPageFinished(view, url);
						m_activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								_didFinishLoading(0, url);
							}
						});
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
						super.onReceivedError(view, errorCode, description, failingUrl);
						m_activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								_didFailLoading(0, failingUrl);
							}
						});
					}
				});

				instance.mWebView.setWebChromeClient(new WebChromeClient());

				instance.mWebView.requestFocus();
				// The WebView fills the inflated container.
				instance.mViewGroup.addView(instance.mWebView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				// Setting mView as content needs it to have no parent, which is why removeWebView
				// detaches it.
				instance.mWebViewDialog.setContentView(instance.mView);
				instance.mWebViewDialog.show();
			}
		});
		return 0;
	}

	/**
	 * Skipped when there is no WebView, so repeated calls are harmless. The WebView is detached
	 * from its container before it is destroyed. pauseTimers stops JavaScript timers for the whole
	 * process, which createWebView undoes with resumeTimers.
	 */
	public static void removeWebView(final int tag) {
		m_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (instance.mWebView != null)
				{
					instance.mViewGroup.removeAllViews();
					instance.mWebView.clearHistory();
					instance.mWebView.clearCache(true);
					instance.mWebView.onPause();
					instance.mWebView.removeAllViews();
					instance.mWebView.destroyDrawingCache();
					instance.mWebView.pauseTimers();
					instance.mWebView.destroy();
					instance.mWebView = null;
					// A view can have only one parent, so mView must leave the old dialog before a
					// new dialog can take it.
					ViewGroup vg = (ViewGroup)(instance.mView.getParent());
					vg.removeView(instance.mView);
					instance.mWebViewDialog.dismiss();
					instance.mWebViewDialog = null;
				}
			}
		});
	}

	public static void setVisible(final int tag, final boolean visible) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The flag is stored even with no WebView, so a later setBackButtonVisible still
				// sees the latest state.
				instance.mWebViewVis = visible;
				if (instance.mWebView != null) {
					// cancel only hides the dialog and keeps the WebView alive, so a later call
					// with true can show it again.
					if (visible) {
						instance.mWebViewDialog.show();
					} else {
						instance.mWebViewDialog.cancel();
					}
					instance.mWebView.setVisibility(visible ? View.VISIBLE : View.GONE);
					// For example, back button on but WebView hidden gives GONE.
					instance.mBackButton.setVisibility(instance.mBackButtonVis && instance.mWebViewVis ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	public static void setBackButtonVisible(final int tag, final boolean visible) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				instance.mBackButtonVis = visible;
				if (instance.mWebView != null) {
					instance.mBackButton.setVisibility(instance.mBackButtonVis && instance.mWebViewVis ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	/**
	 * Gives the page a transparent background. setLayerType is reached by reflection, and failures
	 * are only printed. The software layer is set together with the transparent colour.
	 */
	public static void setBackgroundTransparent(final int tag) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			m_activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (instance.mWebView != null) {
						instance.mWebView.setBackgroundColor(Color.TRANSPARENT);
						try {
							Method method = instance.mWebView.getClass().getMethod("setLayerType", Integer.TYPE, Paint.class);
							method.invoke(instance.mWebView, View.LAYER_TYPE_SOFTWARE, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setOpacityWebView(final int tag, final float opacity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			m_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (instance.mWebView != null) {
						try {
							Method method = instance.mWebView.getClass().getMethod("setAlpha", Float.TYPE);
							method.invoke(instance.mWebView, opacity);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	public static void setWebViewRect(final int tag, final int left,
			final int top, final int maxWidth, final int maxHeight) {
		m_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (instance.mWebView != null) {
					// The WRAP_CONTENT values are overwritten at once. Only the margins, the
					// explicit size and the top-left gravity take effect.
					FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lParams.leftMargin = left;
					lParams.topMargin = top;
					lParams.width = maxWidth;
					lParams.height = maxHeight;
					lParams.gravity = Gravity.TOP | Gravity.LEFT;

					// Re-applies the content view so the dialog takes the new position and size.
					instance.mWebViewDialog.setContentView(instance.mView, lParams);

					// Back button is sized against a 1334x750 reference layout (139x92 button)
					double realWidth;
					// Takes the widest width that keeps the reference aspect ratio. For example,
					// 2000x750 is wider than 1334:750, so realWidth is 1334 and the button is
					// 139x92. For 1000x1000, realWidth is 1000, the width is (int)104.2 = 104, and
					// the height is (int)68.8 = 68.
					if ((double)maxWidth / maxHeight > 1334.0 / 750.0) {
						realWidth = (double)maxHeight * 1334.0 / 750.0;
					} else {
						realWidth = maxWidth;
					}
					int buttonWidth = (int)(realWidth / 1334.0 * 139);
					int buttonHeight = (int)((double)buttonWidth / 139 * 92);
					instance.mBackButton.getLayoutParams().width = buttonWidth;
					instance.mBackButton.getLayoutParams().height = buttonHeight;
				}
			}
		});
	}

	public static void setJavascriptInterfaceScheme(final int tag,
			final String scheme) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null scheme is stored as empty, and an empty scheme never matches a parsed
				// URI.
				instance.mJSScheme = scheme != null ? scheme : "";
			}
		});
	}

	public static void loadHTMLString(final int tag, final String string,
			final String baseUrl) {
		m_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (instance.mWebView != null) {
					// Passing null for the MIME type, encoding and history URL leaves them to the
					// WebView defaults.
					instance.mWebView.loadDataWithBaseURL(baseUrl, string,
							null, null, null);
				}
			}
		});
	}

	public static void loadUrl(final int tag, final String url,
			final boolean cleanCachedData) {
		m_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (instance.mWebView != null) {
					// The cache mode stays on the settings, so it also applies to later loads and
					// reloads until loadUrl is called again.
					instance.mWebView.getSettings().setCacheMode(
							cleanCachedData ? WebSettings.LOAD_NO_CACHE
									: WebSettings.LOAD_DEFAULT);
					instance.mWebView.loadUrl(url);
				}
			}
		});
	}

	public static void loadFile(final int tag, final String filePath) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (instance.mWebView != null) {
					// File access from file URLs is turned on before the load and stays on for the
					// rest of this WebView's life.
					instance.mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
					instance.mWebView.loadUrl(filePath);
				}
			}
		});
	}

	public static void stopLoading(final int tag) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (instance.mWebView != null) {
					instance.mWebView.stopLoading();
				}
			}
		});
	}

	public static void reload(final int tag) {
		m_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (instance.mWebView != null) {
					instance.mWebView.reload();
				}
			}
		});
	}

	public static void goBack(final int tag) {
		m_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (instance.mWebView != null) {
					instance.mWebView.goBack();
				}
			}
		});
	}

	public static void goForward(final int tag) {
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (instance.mWebView != null) {
					instance.mWebView.goForward();
				}
			}
		});
	}

	public static void evaluateJS(final int tag, final String js) {
		m_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (instance.mWebView != null) {
					// Runs the script through a javascript: URL. Any result is not returned to the
					// caller.
					instance.mWebView.loadUrl("javascript:" + js);
				}
			}
		});
	}

	public static void setScalesPageToFit(final int tag,
			final boolean scalesPageToFit) {
		m_activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (instance.mWebView != null) {
					// Only switches zoom support on or off. No other scaling setting is changed.
					instance.mWebView.getSettings().setSupportZoom(
							scalesPageToFit);
				}
			}
		});
	}

	/**
	 * Called from initialize.
	 */
	public static native void NativeRegisterClass();
}
