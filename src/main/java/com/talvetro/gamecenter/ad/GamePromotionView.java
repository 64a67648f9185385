/*
 * Shows a promotion page in a WebView and turns JSON messages from the page's script into calls on
 * this object. show and dismiss post tasks to a main-looper handler, and createWebView builds the
 * WebView, its client and, on API 17 and later, the script bridge. dispatch parses each message,
 * checks its actionName against the list filled in the constructor, and calls by reflection the
 * public method of that name taking a Map. The id stored by show is used later by download and
 * statisticsPromote, so show must run before those messages arrive.
 */
package com.talvetro.gamecenter.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvetro.adpush.AdPushDialog;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.service.SkynetService;
import com.talvetro.gamecenter.ui.AssetWebViewClient;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.ContextUtil;
import com.talvetro.lib.utils.LogUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePromotionView {
	private final static String TAG = "GamePromotionView";
	private Handler mHandler = null;

	private DisplayMetrics mDm;
	WindowManager mWindowManager;
	Activity mActivity;
	DGCInternal mInternal;
	WebView mGamePage;
	private AdPushDialog mInstallDialog;
	private String mInstallPackageName;

	public GamePromotionView(Activity activity) {

		// The handler is bound to the main looper, so tasks posted by show and dismiss run on the
		// UI thread whichever thread calls them.
		mHandler = new Handler(Looper.getMainLooper());
		mActivity = activity;

		// Display metrics are read only once, here at construction.
		mWindowManager = (WindowManager) activity.getSystemService("window");
		mDm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(mDm);

		mInternal = DGCInternal.getInstance();
		
//		插入默认事件处理列表项
		List<String> list = mActionList;
		// dispatch rejects any action missing from this list even when a public method of that
		// name exists, so the list must be filled before the first message.
		addDefaultActions(list);
	}

	private String mBID;

	public void show(final String bid, final boolean sound) {
		// A later call to show overwrites this id, so download and event reports made after it use
		// the new id.
		mBID = bid;
		mHandler.post(new LoadPromotionPageTask(this, sound, bid));
	}

	public void dismiss() {
		mHandler.post(new RemovePromotionViewTask(this));
	}

	void createWebView(boolean sound) {
		WebView webView = new WebView(mActivity);
		/**
		 * general configure
		 */
		webView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setPluginsEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLightTouchEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSaveFormData(true);
		settings.setSavePassword(true);
		settings.setDefaultTextEncodingName("UTF-8");
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		/**
		 * interact with high level OS
		 */
		WebViewClient client = createWebViewClient(mActivity);
		webView.setWebViewClient(client);
		// Before API 17 a page's script could reach the app through the bridge's class by reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(new NativeObjectSimple(this),
					"NativeInterface");
		}

		webView.setOnKeyListener(new BackKeyListener(this, sound));

		mGamePage = webView;
	}

	String buildAdPageUrl(String pageId) {
		int orientation = ServerConfig.getScreenOrientation(mActivity);
		boolean IS_PORTRAIT = (orientation == Configuration.ORIENTATION_PORTRAIT);

		// A pageId with no cached base returns null to the caller. For a base B in portrait the
		// result is B/ad/portrait/index.html.
		String result = PromotionPageCache.getInstance().getPageUrl(pageId);
		if (null == result)
			return null;

		result += "/ad" + (IS_PORTRAIT ? "/portrait" : "/landscape")
				+ "/index.html";
		return result;
	}

	// 以下方法用于事件分发
	public void dispatch(String msgJson) {
		final HashMap<String, Object> messageMap = parseActionJson(msgJson);

		if (null == messageMap || messageMap.size() <= 0)
			return;

		final String actionName = (String) messageMap.get("actionName");
		if (null == actionName) {
			LogUtil.e(TAG, "UNHANDLED MESSAGE TYPE");
			return;
		}

		// getMethod finds only public methods, so each listed action must be public and take
		// exactly one Map. Exceptions thrown inside an action reach the generic catch wrapped by
		// invoke, so dispatch logs them and never rethrows.
		if (mActionList.contains(actionName)) {
			try {
				Method m = GamePromotionView.this.getClass().getMethod(
						actionName, Map.class);
				m.invoke(GamePromotionView.this, messageMap);
			} catch (NoSuchMethodException e) {
				LogUtil
						.e(TAG,
								"mActionList contains this method, but it is not implemented: "
										+ actionName);
			} catch (Exception e) {
				LogUtil.e(TAG, "Unhandled Exception: " + e.toString() + "   "
						+ e.getCause());
				if (ServerConfig.debugEnabled) {
					e.printStackTrace();
				}
			}
		} else {
			LogUtil.e(TAG, "UNHANDLED ACTION: " + actionName);
		}

	}

	protected List<String> mActionList = new ArrayList<String>();

	/**
	 * Only top-level keys are copied, so nested objects stay JSONObject values, which
	 * navigateToView relies on. Malformed JSON yields null, and dispatch then ignores the message.
	 */
	private static HashMap<String, Object> parseActionJson(String json) {
		HashMap<String, Object> messageMap = null;
		try {
			JSONObject jSONObject = new JSONObject(json);
			Iterator<String> iterator = jSONObject.keys();

			messageMap = new HashMap<String, Object>();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Object value = jSONObject.get(key);
				messageMap.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			messageMap = null;
		}
		return messageMap;
	}

	private static void addDefaultActions(List<String> list) {
		list.add("download");
		list.add("statisticsPromote");
		list.add("log");
		list.add("navigateToView");
		list.add("close");
	}

	public void download(Map<String, Object> msg) {
		String adUrl = (String) msg.get("url");
		if (!URLUtil.isHttpUrl(adUrl)) {
			LogUtil.e(TAG, "download for js --> the url is invalid :" + adUrl);
			return;
		}
		LogUtil.e(TAG, "url:" + adUrl);

		String packageName = (String) msg.get("package_name");
		// When the app is already installed, a dialog offering to open it is shown instead of
		// downloading. The dialog is reused for repeat requests for the same package and rebuilt
		// when the package differs.
		if (ContextUtil.isApplicationInstalled(mActivity, packageName)) {
			if (null == mInstallDialog || !packageName.equals(mInstallPackageName)) {
				AdPushDialog dialog = new AdPushDialog(mActivity);
				dialog.setTitle(mInternal
						.getString("promotion_title"));
				dialog.setMessage(mInternal
						.getString("promotion_install_tip"));
				dialog.showConfirmButton(mInternal
						.getString("BTN_SURE"),
						new OpenPackageClickListener(this, packageName, dialog));

				dialog.showCancelButton(mInternal
						.getString("CANCEL"),
						new PushDialogCloseListener(this, dialog));
				mInstallDialog = dialog;
				mInstallPackageName = packageName;
			}
			mInstallDialog.show();
			return;
		}

		String adName = (String) msg.get("ad_name");
		DGCInternal.getInstance();
		String aid = (String) msg.get("aid");
		String promotionId = mBID;
		Ad ad = new Ad();
		ad.id = aid;
		ad.packageName = packageName;
		ad.adUrl = adUrl;
		ad.downloadType = 1;
		ad.adName = adName;

		// The file name comes from ad_name. If that apk already exists the view is dismissed, but
		// download is still requested.
		File file = new File(SkynetService.BASE_DOWNLOAD_DIR, ad.adName + ".apk");
		if (file.exists()) {
			dismiss();
		}

		AdModelImpl.getDefault(mActivity).download(ad, promotionId, true);
	}

	public void statisticsPromote(Map<String, Object> msg) {
		String aid = (String) msg.get("aid");
		// event_type must be a JSON integer in int range. A long, a decimal or a missing value
		// makes the cast or unboxing throw, and dispatch only logs the error.
		int eventType = (Integer) msg.get("event_type");
		mInternal.reportAdEvent(aid, mBID, eventType);
	}

	public void close(Map<String, Object> msg) {
		dismiss();
	}

	public void navigateToView(Map<String, Object> message) {
		// init_view must be a nested object with string id and viewName and an object params. A
		// missing inner key throws JSONException and skips navigation. A missing init_view throws
		// later and is caught in dispatch.
		JSONObject jviewSpec = (JSONObject) message.get("init_view");
		DGCInternal.ViewSpec viewSpec = new DGCInternal.ViewSpec();
		try {
			viewSpec.id = jviewSpec.getString("id");
			viewSpec.viewName = jviewSpec.getString("viewName");

			HashMap<String, Object> map = new HashMap<String, Object>();
			viewSpec.params = map;

			JSONObject jSONObject = jviewSpec.getJSONObject("params");
			Iterator<String> iterator = jSONObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Object obj = jSONObject.get(key);
				map.put(key, obj);
			}
			DGCInternal.getInstance().navigate(viewSpec);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
	}

	public void log(Map<String, Object> msg) {
		// A message value that is not a string makes the cast throw, and the error is caught in
		// dispatch.
		LogUtil.d("WEBUI", (String) msg.get("message"));
	}

	private static WebViewClient createWebViewClient(Context mActivity) {
		WebViewClient client;

		// Below API 11 the page loads through a plain WebViewClient rather than
		// AssetWebViewClient.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			client = new AssetWebViewClient(mActivity);
		} else {
			client = new WebViewClient();
		}
		return client;
	}

}
