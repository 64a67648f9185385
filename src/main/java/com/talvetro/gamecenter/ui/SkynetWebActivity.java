package com.talvetro.gamecenter.ui;

import android.view.View;
import android.webkit.WebView;

/**
 * The game-center web page: WebNav with one WebView as its whole screen, opened at the page
 * that the intent's "entrance" names.
 */
public class SkynetWebActivity extends WebNav {

	private WebView webView;

	@Override
	protected String initEntrance() {
		return getIntent().getStringExtra("entrance");
	}

	@Override
	protected View initCustomView() {
		webView = new WebView(this);
		return webView;
	}

	@Override
	protected String initJavaNativeInterface() {
		return "NativeInterface";
	}

	@Override
	protected WebView initWebView() {
		return webView;
	}
}
