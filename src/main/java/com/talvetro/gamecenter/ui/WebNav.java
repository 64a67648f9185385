/*
 * An abstract Activity hosts a web page in a WebView and links that page to the app. onCreate
 * registers the allowed action names and makes itself DGCInternal's current activity. If no
 * resource or language loading is needed it builds the page at once; otherwise it shows a progress
 * dialog and starts WebNavDismissTask on a new thread. startPage builds the view through subclass
 * hooks, configures the WebView and loads an asset URL. Links with a "DGC:" scheme carry JSON that
 * dispatch turns into a reflective call of a listed public method, and the Back key is handed to
 * page script.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.ContextUtil;
import com.talvetro.lib.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebNav extends Activity {

	protected static final String TAG = "WebNav";

	protected WebView mWebView;

	/**
	 * Names that dispatch may invoke. addAction fills it in onCreate, and subclasses add names by
	 * overriding addAction.
	 */
	protected List<String> mActionList = new ArrayList<String>();

	protected DGCInternal mInternal;


	private NavWebViewClient webNavClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInternal = DGCInternal.getInstance();

		// Registering actions first means the list is complete before any page exists to send a
		// DGC: link.
		addAction(mActionList);

		mInternal.setCurrentActivity(this);

        boolean needloadresource = mInternal.needLoadResource();
        boolean needloadlanguage = mInternal.needLoadLanguage();

        // Only this branch calls startPage directly. In the other branch this method does not
        // build the page.
        if (!needloadresource && !needloadlanguage) {
        	startPage();
            return;
        } else {
            // Resource loading wins the message choice, so when both flags are true the dialog
            // shows RES_LOADING.
            String loading_msg = needloadresource ? mInternal.getString("RES_LOADING") : mInternal
                    .getString("LOADING");

            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(loading_msg);
            loadingDialog.setOnCancelListener(new WebNavCancelListener(this));
            // A failure to show the dialog is swallowed, and the background task below is still
            // started.
            try {
				loadingDialog.show();
			} catch (Exception e) {
				if (ServerConfig.debugEnabled) {
					e.printStackTrace();
				}
			}
            new Thread(new WebNavDismissTask(this, mInternal)).start();

        }

	}


    /**
     * Subclasses return false to build and configure the view without loading any URL.
     */
    protected boolean needWebView() {
        return true;
    }

	protected void startPage() {

		initView();

		String local_url = WebCacheManager.getAssetBaseUrl();

		String entrance = initEntrance();

		String url;

		if (entrance == null || entrance.contains("file:///")) {
			url = local_url + "index.html";
		} else {
			url = local_url + entrance;
		}

		if (needWebView()) {
			mWebView.loadUrl(url);
		}
	}

    protected abstract String initEntrance();

	/**
	 * initWebViewSetting dereferences mWebView at once, so initWebView must return a non-null view
	 * after the content view is set.
	 */
	private void initView() {
		setContentView(initCustomView());

		mWebView = initWebView();

		initWebViewSetting();

	}

	protected void initWebViewSetting() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setPluginsEnabled(false);
		// With LOAD_NO_CACHE, every load goes to the source instead of the WebView cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLightTouchEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSaveFormData(true);
		settings.setSavePassword(true);

		if (Build.VERSION.SDK_INT >= 16) {
			Log.d("test", "sdk version :" + Build.VERSION.SDK_INT);
			Class<?> clazz;
			try {
				// The setter is looked up by reflection so this also runs on SDK levels where it
				// is absent. Any failure is only printed, and the default setting stays.
				clazz = Class.forName("android.webkit.WebSettings");
				Method m = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
				m.invoke(settings, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mWebView.requestFocus(View.FOCUS_DOWN);

		mWebView.setDownloadListener(new WebNavDownloadListener(this));

		webNavClient = createWebNavClient();

		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setWebViewClient(webNavClient);
		mWebView.setWebChromeClient(new NavChromeClient());

		// Before API 17 a page's script could reach the app through the bridge's class by reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(new NativeObject(this), initJavaNativeInterface());
		}

	}

	final void handleDownload(String url) {
		// Only URLs ending in ".apk" (any case) do anything. Zip links routed here fall through
		// with no effect.
		if (url.toLowerCase().endsWith(".apk")) {
			String sdcardState = Environment.getExternalStorageState();

			if (!Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				mInternal.makeToast(DGCInternal.getInstance().getString("SDCARD_UNAVAILABLE")
						+ DGCInternal.getInstance().getString("DOWNLOAD_REJECT"));
			} else {
				String networkType = ContextUtil.getNetworkType(this);
				LogUtil.e(TAG, networkType);
				// Only a "wifi" network type starts at once. Any other type, including null, shows
				// DOWNLOAD_TIP with the type name (for example "mobile") and lets
				// DownloadConfirmListener start the download.
				if (networkType != null && networkType.toLowerCase().equals("wifi")) {
					startDownload(url);
				} else {
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(
								String.format(DGCInternal.getInstance().getString("DOWNLOAD_TIP"),
										networkType)).setPositiveButton(
								DGCInternal.getInstance().getString("DOWNLOAD"),
								new DownloadConfirmListener(this, url)).setNegativeButton(
								DGCInternal.getInstance().getString("CANCEL"), null).show();

					} catch (Exception e) {
						if (ServerConfig.debugEnabled) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Hands the URL to whichever activity handles ACTION_VIEW. If none exists, the exception is
	 * caught and printed.
	 */
	final void startDownload(String url) {
		Uri uri = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set only when onCreate had loading to do, so getLoadingView returns null when the page
	 * started directly.
	 */
	ProgressDialog loadingDialog;

	protected ProgressDialog getLoadingView() {
		return loadingDialog;
	}

	protected abstract View initCustomView();

	protected abstract String initJavaNativeInterface();

	protected abstract WebView initWebView();

	protected NavWebViewClient createWebNavClient() {
		return new NavWebViewClient();
	}

	final class NavChromeClient extends WebChromeClient {

		@Override
		public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

	}

	public final class NavWebViewClient extends WebViewClient {

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String stringUrl) {
			LogUtil.e(TAG, "shouldOverrideUrlLoading:" + stringUrl);
			Uri uri = Uri.parse(stringUrl);
			if (!(uri.getScheme().equals("http")) && !(uri.getScheme().equals("https"))
					&& !(uri.getScheme().equals("file"))) {

				if (uri.getScheme().equalsIgnoreCase("DGC")) {
					dispatch(uri.getSchemeSpecificPart());
				} else if (stringUrl.matches("(tel:)[0-9]*")) {
					String tel = stringUrl.toLowerCase().replace("tel:", "");
					ContextUtil.call(WebNav.this, tel);
				} else if (stringUrl.startsWith("mailto:")) {
					String email = stringUrl.replace("mailto:", "");
					ContextUtil.startSendEmail(WebNav.this, "", email, null,
							DGCInternal.getInstance().getString("CHOSE_EMAIL_SEND_MSG"));
				}
			} else {
				if (stringUrl.toLowerCase().endsWith("apk") || stringUrl.toLowerCase().endsWith("zip")) {
					handleDownload(stringUrl);
				} else {
					if (uri.getScheme().equals("file")) {
						return super.shouldOverrideUrlLoading(view, stringUrl);
					}
					try {
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(i);

					} catch (Exception e) {
						if (ServerConfig.debugEnabled) {
							e.printStackTrace();
						}
					}
				}
			}

			return true;
		}

		@Override
		public final void onPageFinished(WebView view, String url) {


		}

		@Override
		public final void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			LogUtil.i(TAG, url);
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
		}

	}

	protected void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clearing the bit leaves all other window flags untouched.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
	}

	protected void setToFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean skip = false;

		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			skip = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			executeJavascript("DGC.Application.goBack()");
			skip = true;
		} else {
			skip = super.onKeyDown(keyCode, event);
		}
		return skip;
	}

	public void executeJavascript(String statement) {
		// Posted through mInternal.runOnUiThread, so callers on any thread can use it.
		mInternal.runOnUiThread(new JsExecuteTask(this, statement));
	}

    public void executeJavascript(String method, String para) {
        // para is inserted raw. For example, method "cb" with para "{\"a\":1}" runs
        // "cb({\"a\":1})", so string arguments must carry their own quotes.
        String format = String.format(method + "(%s)", para);

        executeJavascript(format);
    }

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Dispatch a message send by the webview invoking a method in application
	 * explicitly
	 */
	public void dispatch(String json) {

		HashMap<String, Object> options = parseAction(json);

		// Malformed JSON yields null and an empty object yields size 0. Both are ignored without
		// logging here.
		if (options == null || options.size() <= 0) {
			return;
		}

		String actionName = (String) options.get("actionName");

		if (actionName != null) {
			if (mActionList.contains(actionName)) {
				try {
					// getMethod finds only public methods whose single parameter is declared as
					// Map. Listed names without such a method, like changeTitle and getDeviceInfo
					// unless a subclass defines them, only log NoSuchMethodException.
					Method method = this.getClass().getMethod(actionName, Map.class);
					method.invoke(this, options);
				} catch (NoSuchMethodException e) {
					LogUtil.e(TAG, "mActionList contains this method, but it is not implemented: "
							+ actionName);
				} catch (Exception e) {
					LogUtil.e(TAG, "Unhandled Exception: " + e.toString() + "" + "   "
							+ e.getCause());
					if (ServerConfig.debugEnabled) {
						e.printStackTrace();
					}
				}
			} else {
				LogUtil.e(TAG, "UNHANDLED ACTION: " + actionName);
			}
		} else {
			LogUtil.e(TAG, "UNHANDLED MESSAGE TYPE");
		}
	}

	/**
	 * Copies only top-level keys, and values keep the types org.json gives them, so nested objects
	 * stay JSONObject. Invalid JSON returns null rather than an empty map.
	 */
	protected HashMap<String, Object> parseAction(String json) {
		HashMap<String, Object> options = new HashMap<String, Object>();

		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				options.put(key, obj.get(key));
			}
		} catch (JSONException e) {
			options = null;
			e.printStackTrace();
		}
		return options;
	}

	/**
	 * Overrides should call super to keep these base actions dispatchable.
	 */
	protected void addAction(List<String> actionList) {
		actionList.add("log");
		actionList.add("changeTitle");
		actionList.add("returnGame");
		actionList.add("getDeviceInfo");
		actionList.add("alert");
		actionList.add("dismiss");
	}

	/****************** GENERAL ACTIONS ***************/

	/**
	 * Logs a message sent from the web page
	 */
	public void log(Map<String, Object> options) {
		// Throws ClassCastException inside dispatch's catch if "message" is not a string; a
		// missing key logs null.
		LogUtil.d("WEBUI", (String) options.get("message"));
	}

	/**
	 * Return to the game
	 */
	public void returnGame(Map<String, String> options) {
		finish();
	}

	public void alert(Map<String, String> options) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(options.get("title"));
		builder.setMessage(options.get("message"));
		// With null text and null listener, the dialog's only way out is cancelling it.
		builder.setNegativeButton(null, null);
		builder.show();
	}

	/**
	 * Listed as an action so a page can send it without an error log, but it does nothing here.
	 */
	public void dismiss(Map<String, String> options) {
	}
}
