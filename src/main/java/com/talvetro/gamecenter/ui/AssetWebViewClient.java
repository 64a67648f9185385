/*
 * Answers WebView requests for bundled asset URLs that carry a query or fragment by opening the
 * asset file itself. shouldInterceptRequest sends only URLs containing '?' or '#' to
 * loadAssetResponse. That method strips the asset prefix and the suffix, opens the file from the
 * app's assets and wraps it in a response. It returns null when the URL is not an asset URL or the
 * file cannot be opened.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

public final class AssetWebViewClient extends WebViewClient {
	private Context context;
	public AssetWebViewClient(Context context) {
		this.context = context;
	}
	
	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// URLs without '?' or '#' fall through to the default WebViewClient handling untouched.
		if (url.contains("?") || url.contains("#"))
			return loadAssetResponse(url);
		return super.shouldInterceptRequest(view, url);
	}
	
	private WebResourceResponse loadAssetResponse(String url) {
		WebResourceResponse response = null;
		// Any other URL, such as an http one with a query, leaves response null, which makes
		// WebView load it as usual.
		if (url.startsWith("file:///android_asset/")) {
			String assetUrl = url.replaceFirst("file:///android_asset/", "");
			// Only one suffix is cut. When '?' is present everything from the first '?' is
			// dropped, including any later '#': 'game/index.html?x=1#top' becomes
			// 'game/index.html', and 'a.html#top' becomes 'a.html'.
			if (assetUrl.contains("?"))
				assetUrl = assetUrl.split("\\?")[0];
			else if (assetUrl.contains("#"))
				assetUrl = assetUrl.split("#")[0];
			// Only .html assets get a MIME type; every other asset is answered with a null type.
			String mineType = assetUrl.endsWith(".html")?"text/html":null;
			try {
				InputStream stream = context.getAssets().open(Uri.parse(assetUrl).getPath(), AssetManager.ACCESS_BUFFER);
				response = new WebResourceResponse(mineType, "UTF-8", stream);
			} catch (IOException exception) {
				// A missing asset is logged and null is returned, so WebView falls back to its own
				// loading.
				Log.e("generateWebResourceResponse", exception.getMessage(), exception);
			}
		}
		return response;
	}
}
