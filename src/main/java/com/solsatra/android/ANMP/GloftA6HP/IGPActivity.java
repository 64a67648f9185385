/*
 * Shows a full-screen web page whose address is built from a template, and hands control back to
 * the GLGame activity when the page is left. The template is filled with the language, game code,
 * country, encrypted device id, device model, firmware, version and screen height. The WebView
 * client routes links by prefix: some open in an external browser, one returns to the game, video
 * links go to an app or a web fallback, and the rest load in place. onPageStarted sets bHasGoBack,
 * which decides whether Back steps through web history or leaves. A phone-state listener,
 * registered in onCreate and removed in onDestroy, sends the task to the background while the
 * phone rings and may relaunch the game after the call.
 */
package com.solsatra.android.ANMP.GloftA6HP;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftA6HP.GLUtils.Device;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.Encrypter;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.SUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class IGPActivity extends Activity
{

	private class HelloWebViewClient extends WebViewClient
	{
		/**
		 * Spinner shown from onPageStarted until onPageFinished; null means none is showing, so
		 * several page starts in a row reuse one dialog.
		 */
		ProgressDialog dialog = null;

		/**
		 * Returns without acting on a null or empty link; a failure to start a viewer, such as
		 * ActivityNotFoundException, is swallowed so the page stays open.
		 */
		public void OpenBrowser(String sLink)
		{
			if(sLink == null || sLink.length() <= 0)
				return;
			try
			{
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(sLink));
				IGPActivity.this.startActivity(i);
			}
			catch (Exception e)
			{
			}
		}

		/**
		 * Returns true in every branch, so the WebView never loads a URL by itself; the last
		 * branch loads it explicitly in the same view. The prefixes are checked in order, so
		 * K_GETIT_PAGE links, which share the first prefix, open in the external browser.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			
			if(url.startsWith("http://ingameads.solsatra.com/redir/?from"))
			{
				OpenBrowser(url);
			}
			else if(url.startsWith(K_LINK_BACK))
			{
				IGPActivity.this.OnBackKeyReleased();
			}
			else if(url.startsWith("vnd.youtube:"))
			{
				IGPActivity.this.startYoutube(url);
			}
			else
				view.loadUrl(url);

			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			
			if (dialog != null)
			{
				try
				{
					dialog.dismiss();
				}
				catch (Exception e)
				{}
				dialog = null;
			}
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{

			// Game-information pages enable history navigation on Back; any other page on the ad
			// host except the get-it redirect disables it, and pages on other hosts leave the flag
			// as it was.
			if (url.startsWith(K_GAMEINFORMATIONS_PAGE))
			{
				IGPActivity.bHasGoBack = true;
			}
			else if (!url.startsWith(K_GETIT_PAGE) && url.indexOf("ingameads.solsatra.com") != -1)
			{
				IGPActivity.bHasGoBack = false;
			}

			if (dialog == null)
			{
				try
				{
					dialog = new ProgressDialog(IGPActivity.this);

					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					// currentLanguage indexes TXT_LOADING, so it must stay within 0..8; onCreate
					// clamps the language before startIGP stores it.
					dialog.setMessage(IGPActivity.this.getString(IGPActivity.TXT_LOADING[IGPActivity.currentLanguage], this));
					dialog.show();
				}
				catch (Exception e)
				{
				}
			}
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// Refuse pages whose certificate cannot be verified
			handler.cancel();
		}
	}

	public static RelativeLayout mView = null;
	public static WebView mWebView = null;

	/**
	 * Set true once onCreate has loaded the page, false when OnBackKeyReleased returns to the
	 * game.
	 */
	public static boolean gIsRunning = false;
	public static boolean bHasGoBack = false;
	public static int currentLanguage = 0;
	/**
	 * Last window focus, also forced true by startIGP; copied when the phone rings to decide
	 * whether to relaunch the game after the call.
	 */
	public static boolean sb_isFocus = false;
	public static TelephonyManager m_TelephonyManager = null;
	
	/**
	 * Defaults replaced in onCreate by the display size; they size the WebView and fill the
	 * DEVICE_HEIGHT placeholder.
	 */
	static int SCR_W = 480;
	static int SCR_H = 800;

	/**
	 * startIGP replaces each upper-case placeholder and then appends "&enc=1".
	 */
	public static String K_LINK_IGP_TEMPLATE = "http://ingameads.solsatra.com/redir/android/index.php?from=GAME_CODE&lg=LANGUAGE&udid=UDIDPHONE&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&ver=GAME_VERSION&country=COUNTRY_DETECTED&height=DEVICE_HEIGHT";
	public static String K_LINK_IGP = "";
	/**
	 * A page that navigates to a URL with this prefix signals a return to the game, and nothing is
	 * loaded.
	 */
	public static String K_LINK_BACK = "http://signal-back.com";
	public static String K_GAMEINFORMATIONS_PAGE = "http://ingameads.solsatra.com/redir/android/index.php?page=gameinformation";
	public static String K_GETIT_PAGE = "http://ingameads.solsatra.com/redir/?from=";
	
	/**
	 * Indexed by the same language number as TXT_IGP_LANGUAGES, so both arrays must keep the same
	 * order and length.
	 */
	public static int[] TXT_LOADING = {
		R.string.IGP_LOADING_EN,
		R.string.IGP_LOADING_FR,
		R.string.IGP_LOADING_DE,
		R.string.IGP_LOADING_IT,
		R.string.IGP_LOADING_SP,
		R.string.IGP_LOADING_JP,
		R.string.IGP_LOADING_KR,
		R.string.IGP_LOADING_CN,
		R.string.IGP_LOADING_BR
	};

	public static String[] TXT_IGP_LANGUAGES = {
		"EN",
		"FR",
		"DE",
		"IT",
		"SP",
		"JP",
		"KR",
		"CN",
		"BR"
	};

	/**
	 * Copied from sb_isFocus when the phone rings, and cleared when the call state returns to
	 * idle.
	 */
	static boolean m_allowResumeAfterCall = false;
	/**
	 * These values match TelephonyManager's CALL_STATE_IDLE, CALL_STATE_RINGING and
	 * CALL_STATE_OFFHOOK, which is why the switch can compare them to the platform state.
	 */
	static final int CALL_STATE_IDLE = 0;
	static final int CALL_STATE_RINGING = 1;
	static final int CALL_STATE_OFFHOOK = 2;
	/**
	 * Holds the previous state until the end of each callback, so the idle case can tell that a
	 * call really happened. onResume and onWindowFocusChanged also read it.
	 */
	static int m_callState = CALL_STATE_IDLE;

	private Display display;

	private PhoneStateListener mPhoneStateListener = new PhoneStateListener()
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			switch (state)
			{
				case CALL_STATE_RINGING:
				{
					String callEvent = "Ringing (" + incomingNumber + ")";

					m_allowResumeAfterCall = sb_isFocus;

					// Move the task to the background while the phone rings
					moveTaskToBack(true);

					break;
				}
				case CALL_STATE_OFFHOOK:
				{
					break;
				}
				case CALL_STATE_IDLE:
				{
					// Bring the game back after a call that interrupted it
					if (m_allowResumeAfterCall)
					{
						m_allowResumeAfterCall = false;

						// Example: ringing while focused sets the flag and stores state 1;
						// answering stores 2. Hanging up arrives as idle with the flag set and
						// state 2, so after a 3000 ms pause GLGame starts again.
						if (m_callState == CALL_STATE_RINGING || m_callState == CALL_STATE_OFFHOOK)
						{
							try
							{
								Thread.sleep(3000);
							}
							catch (Exception ie)
							{
							}

							Intent i = new Intent(IGPActivity.this, GLGame.class);
							startActivity(i);
						}
					}
				}
				break;
			}

			m_callState = state;

			super.onCallStateChanged(state, incomingNumber);
		}
	};

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	public IGPActivity()
	{
		// Gives SUtils this activity as its context before any lifecycle method runs.
		SUtils.setContext(this);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Without a game instance, the activity returns to the game at once and skips all setup,
		// so gIsRunning stays false.
		if (GLGame.m_sInstance == null)
		{
			OnBackKeyReleased();
		}
		else
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			m_TelephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
			// Unregistered again in onDestroy.
			m_TelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			
			display = ((WindowManager)this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			SCR_H = display.getHeight();
			SCR_W = display.getWidth();
			
			
			mView = new RelativeLayout(this);
			
			
			mWebView = new WebView(this);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setAppCacheEnabled(false);
			mWebView.getSettings().setSupportZoom(false);
			mWebView.getSettings().setDefaultTextEncodingName("utf-8");
			mWebView.getSettings().setLightTouchEnabled(true);
			mWebView.getSettings().setLoadsImagesAutomatically(true);
			mWebView.setWebViewClient(new HelloWebViewClient());
			mWebView.setVerticalScrollBarEnabled(false);
			
			setContentView(mView);

			int lang;
			Intent intent = getIntent();
			// When extras exist but lack the key, Bundle.getInt gives 0. Without extras, the last
			// used language is reused, and any out-of-range value falls back to 0 (EN).
			if (intent.getExtras() != null)
			{

				lang = intent.getExtras().getInt("language");
			}
			else
				lang = currentLanguage;

			if (lang < 0 || lang >= TXT_IGP_LANGUAGES.length)
				lang = 0;

			String game_code = "H319";
			startIGP(lang, game_code);
			
			gIsRunning = true;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// While a call is off-hook, the activity sends its task straight back to the background.
		if (m_callState == CALL_STATE_OFFHOOK)
		{
			moveTaskToBack(true);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		try
		{
			if (m_TelephonyManager != null)
				m_TelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			m_TelephonyManager = null;
		}
		catch (Exception e0)
		{
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Focus gained during an active call is not recorded; the task goes back instead.
		if (hasFocus && (m_callState == CALL_STATE_OFFHOOK))
			moveTaskToBack(true);
		else
			sb_isFocus = hasFocus;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Menu presses are consumed and tracked so that a long press reaches onKeyLongPress.
        if (keyCode == KeyEvent.KEYCODE_MENU)
		{
            event.startTracking();
            return true;
        }
        
        return false;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {

        // Back steps through web history when bHasGoBack is set, and otherwise leaves to the game.
        // The method returns false for Back and true for every other key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            if (bHasGoBack)
            {
                // if Game guide goBack
                mWebView.goBack();
            }
            else
            {

                OnBackKeyReleased();
            }
            return false;
        }
        
        return true;
    }
    
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event)
    {

        // Reports a long Menu press as unhandled and every other long press as handled.
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return false;
        return true;
    }

	// Returns the first available device identifier
	public String getUniqueID()
	{
		// Sources are tried in order: IMEI, build serial, ro.serialno, Wi-Fi MAC without colons,
		// then ANDROID_ID. Each earlier source yields null when empty or unavailable, so the next
		// one is tried.
		String id = getIMEI();
		if (id == null)
		{
			id = getSerial();
			if (id == null)
			{
				id = getSerialNo();
				if (id == null)
				{
					id = getMac();
					if (id == null)
					{
						id = getAndroidID();
					}
				}
			}
		}
		return id;

	}

	// Getting Android IMEI
	public String getIMEI()
	{
		try
		{
			TelephonyManager deviceInfo = (TelephonyManager)this.getApplicationContext().getSystemService(this.getApplicationContext().TELEPHONY_SERVICE);
			// Any exception here, such as a SecurityException for a missing permission, is caught
			// and gives null.
			String Imei = deviceInfo.getDeviceId();
			if (Imei != null && Imei.length() > 0)
			{
				return Imei;
			}
		}
		catch (Exception ex)
		{
		}

		return null;

	}

	// Getting the build serial, available on Android 2.3 and above
	public String getSerial()
	{
		String serial = null;

		if (android.os.Build.VERSION.SDK_INT >= 9)
		{
			serial = android.os.Build.SERIAL;
			// treat "unknown" as no serial
			if (Build.UNKNOWN.equals(serial))
			{
				serial = null;
			}
		}

		return serial;
	}

	// Getting Android Serial Number
	public String getSerialNo()
	{

		String serialNo = null;
		try
		{
			// Calls the static SystemProperties.get through reflection; any reflection failure
			// leaves null, and an "unknown" or empty value is also treated as absent.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			serialNo = (String)(get.invoke(c, "ro.serialno"));

			if (serialNo != null && !Build.UNKNOWN.equals(serialNo) && serialNo.length() > 0)
			{
				return serialNo;
			}
		}
		catch (Exception ex)
		{}
		return null;
	}

	// Getting Android Secure ID
	public String getAndroidID()
	{
		String AndroidID = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		// An empty ID becomes null, the same "absent" value the other sources return.
		if (AndroidID.length() <= 0)
			AndroidID = null;
		return AndroidID;
	}

	// Getting MAC Address
	public String getMac()
	{

		try
		{

			WifiManager wifiMgr = (WifiManager)this.getApplicationContext().getSystemService(this.getApplicationContext().WIFI_SERVICE);
			String mac = wifiMgr.getConnectionInfo().getMacAddress();
			if (mac != null && mac.length() > 0)
				return mac.replaceAll(":", "");
		}
		catch (Exception e0)
		{
		}

		return null;

	}

	/**
	 * Needs onCreate to have created mWebView and mView and measured the screen first.
	 */
	void startIGP(int lang, String game_code)
	{

		sb_isFocus = true;
		currentLanguage = lang;

		TelephonyManager systemService = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// The id comes from Device.getDeviceId, not getUniqueID; a fixed fallback string replaces
		// null before encryption.
		String UDID = Device.getDeviceId();
		if (UDID == null)
		{
			UDID = "GLOFT_EMU_001";
		}
		String country = Locale.getDefault().getCountry();
		String deviceType = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
		String deviceFW = android.os.Build.VERSION.RELEASE;

		UDID = Encrypter.crypt(UDID);

		// Each placeholder is replaced wherever it occurs; for example, lang 1 gives lg=FR.
		K_LINK_IGP = K_LINK_IGP_TEMPLATE.replace("LANGUAGE", TXT_IGP_LANGUAGES[currentLanguage]);
		K_LINK_IGP = K_LINK_IGP.replace("GAME_CODE", game_code);
		K_LINK_IGP = K_LINK_IGP.replace("COUNTRY_DETECTED", country);
		K_LINK_IGP = K_LINK_IGP.replace("UDIDPHONE", UDID);
		K_LINK_IGP = K_LINK_IGP.replace("DEVICE_ANDROID", deviceType);
		K_LINK_IGP = K_LINK_IGP.replace("FIRMWARE_ANDROID", deviceFW);
		K_LINK_IGP = K_LINK_IGP.replace("GAME_VERSION", "1.2.8");
		K_LINK_IGP = K_LINK_IGP.replace("DEVICE_HEIGHT", SCR_H + "");

		// Removes every space from the built URL, so a model name such as "Model X" becomes
		// "ModelX".
		K_LINK_IGP = K_LINK_IGP.replaceAll(" ", "");
		K_LINK_IGP += "&enc=1";
		
		mWebView.loadUrl(K_LINK_IGP);

		// The WebView takes the full screen size in pixels measured in onCreate.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(SCR_W, SCR_H);
		mView.addView(mWebView, lp);
		mWebView.requestFocus();
	}

	public void OnBackKeyReleased()
	{
		// Marks the page closed, starts GLGame and finishes this activity. Any exception is
		// swallowed, including one from removeView when mView is null.
		try
		{
			gIsRunning = false;
			Intent intent = new Intent(this, GLGame.class);
			startActivity(intent);
			finish();
			
			mView.removeView(mWebView);
		}
		catch (Exception e1)
		{

		}

	}

	private void startYoutube(String url)
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() == 0)
			i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + url.replace("vnd.youtube:", "")));
		startActivity(i);
	}

	public static native void nativeInit();
}
