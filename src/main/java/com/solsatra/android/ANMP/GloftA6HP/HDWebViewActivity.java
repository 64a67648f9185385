/*
 * Shows a web page full-window under a text bar that displays load progress and then the page
 * title, and watches navigation to detect a finished login. Opening the login page
 * (twitter.com/session/new) arms detection. The next page start on the profile page or the mobile
 * home page sets isJustLoggedin and sends a tracking event to native code. The back key walks
 * browser history until the profile page or the start of history, then returns to GLGame. The
 * static lastUrl and isFromBackKey link the key handler to the page callbacks.
 */
package com.solsatra.android.ANMP.GloftA6HP;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HDWebViewActivity extends Activity{
	WebView webView;
	/**
	 * True from the login page until a later page start either leaves the session paths or
	 * completes the login.
	 */
	private boolean isWantedToLogin;
	public static boolean isJustLoggedin = false;
	/**
	 * URL of the most recent page start; onKeyDown uses it to decide whether back leaves the
	 * activity.
	 */
	public static String lastUrl = "";
	/**
	 * Set when back calls goBack(), so the following onPageStarted skips login tracking; every
	 * page start clears it again.
	 */
	public static boolean isFromBackKey = false;
	TextView fakeTittleBar;
	
	public HDWebViewActivity() {
		super();
		this.isWantedToLogin = false;
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(1024, 1024);
		requestWindowFeature(1);
		
		webView = new WebView(this);
		
		//For title bar of twitter on browser
		fakeTittleBar = new TextView(this);
		fakeTittleBar.setText("Browser");
		fakeTittleBar.setGravity(Gravity.TOP);
		// Weights 5 and 95 split the vertical layout between the title bar and the web view.
		LinearLayout.LayoutParams tittleLp = new LinearLayout.LayoutParams(
																LinearLayout.LayoutParams.MATCH_PARENT, 
																LinearLayout.LayoutParams.WRAP_CONTENT,
																5);
		tittleLp.setMargins(0, 0, 0, 10);
		fakeTittleBar.setLayoutParams(tittleLp);
		
		LinearLayout.LayoutParams webViewLp = new LinearLayout.LayoutParams(
																LinearLayout.LayoutParams.MATCH_PARENT, 
																LinearLayout.LayoutParams.MATCH_PARENT,
																95);
		webView.setLayoutParams(webViewLp);
		
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(fakeTittleBar);
		layout.addView(webView);
		
		
		// Load the URL into the the view
		String url = "http://www.twitter.com/examplestudio";
		
		// Use the URL passed in the intent, if any
		Intent i = this.getIntent();
		// When any extras are present, the url extra replaces the default address.
		if (null != i.getExtras())
		{
			url = i.getExtras().getString("url");
		}
		
		// Keep any redirection inside this web view
		webView.setWebViewClient(new HDWebViewClient());
		
		// enable javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
		
		Log.e("HDVD", "url: "+url);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		
		// Show the loading progress, then the page title, in the title bar
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view,
					int progress) {
				setText("Loading (" + progress + "%)");
				
				// At 100% the page title replaces the progress text, with "Browser" used when the
				// page has no title.
				if (progress == 100) {
					setText(view.getTitle() != null? view.getTitle() : "Browser");
				}
			}
		});
		
		setContentView(layout);
		webView.loadUrl(url);
	}
	
	public void setText(String text) {
		fakeTittleBar.setText(text);
	}

	private class HDWebViewClient extends WebViewClient {

		/**
		 * Loading the link in the same view and returning true keeps every navigation inside this
		 * activity.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		/**
		 * Cancelling aborts the load of any page with a certificate error instead of continuing.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.e("HDVD", "OnPageStarted: "+url);
			HDWebViewActivity.lastUrl = url;
			// Example: the login page followed by the mobile home page; the first start arms the
			// flag and the second sends the event and clears it. Any page outside
			// twitter.com/session in between clears the flag without sending anything.
			if (!isFromBackKey) {
				if (url.contains("twitter.com/session/new")) {
					isWantedToLogin = true;
				} else {
					if (isWantedToLogin) {
						if (url.contains("twitter.com/examplestudio") || url.equals("https://mobile.twitter.com/")) {
							isJustLoggedin = true;
							isWantedToLogin = false;
							//Fire event here
							if (null != GLGame.m_sInstance) {
								GLGame.nativeSendEventTracking(GLGame.EVENT_ID_TWITTER_LOGIN);
							}
						}
					}
					if (!url.contains("twitter.com/session")) {
						isWantedToLogin = false;
					}
				}
			}
			isFromBackKey = false;
			
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("HDVD", "onPageFinished: "+url);
			// Arming again on finish covers a login page reached through back, whose page start
			// skipped tracking.
			if (url.contains("twitter.com/session/new")) {
				isWantedToLogin = true;
			}
			
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
                HttpAuthHandler handler, String host, String realm) {
			Log.e("HDVD", "onReceivedHttpAuthRequest: "+host);
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		};
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Both forms of the profile URL count as home, as does an empty history; in those
			// cases back leaves the browser.
			if (!lastUrl.endsWith("twitter.com/examplestudio") && !lastUrl.endsWith("twitter.com/examplestudio/") && webView.canGoBack()) {
				webView.goBack();
				isFromBackKey = true;
			} else {
				Log.e("HDVD", "Back to game from twitter");
				
				//Force to Set intent for GLGAME
				Intent i = new Intent(this, GLGame.class);
				isJustLoggedin = false;
				if (null != GLGame.m_sInstance) {
					Log.d("HDVD", "Update the GLGame Intent!");
					// Replacing the running game's intent means its getIntent() now returns this
					// one, which carries no extras.
					GLGame.m_sInstance.setIntent(i);
				}
				
				startActivity(i);
				finish();
			}
			return true;
	    }
	    // Any other key gets the default system behavior
	    return super.onKeyDown(keyCode, event);
	}

}
