/*
 * Sends the caller's parameter map as a signed POST to the sns/sinaGrantUrl endpoint and reports
 * the parsed reply through the callback. The request blocks until it returns, and it carries its
 * own timeout. The result is delivered by posting a SinaGrantSuccessTask or a SinaGrantFailTask
 * through the game center, and nothing is posted when the callback is null.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.lib.http.HttpResult;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.internal.OAuthHelper;
import com.talvetro.lib.internal.ResponseParser;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.oauth.RequestInterceptor;

import java.util.HashMap;

final class SinaGrantTask implements Runnable {
	private final HashMap params;
	private final AuthCallback callback;

	/**
	 * The map is stored here without copying, so changes the caller makes to it before run
	 * executes reach the request.
	 */
	SinaGrantTask(HashMap params, AuthCallback callback) {
		this.params = params;
		this.callback = callback;
	}

	@Override
	public final void run() {
		DGCInternal gameCenter = DGCInternal.getInstance();

		Net.RequestBuilder request = new Net.RequestBuilder();
		String url = Net.RequestBuilder.buildUrl("sns/sinaGrantUrl", 4352);
		request.setMethod("POST");
		request.setUrl(url);
		request.setType(4352);
		request.setParams(params);
		// These casts require the game center singleton to implement all three request interfaces;
		// otherwise they throw ClassCastException.
		request.setInterceptor((RequestInterceptor) gameCenter);
		request.setRequestListener((Net.DeviceInfo) gameCenter);
		request.setRequestHandler((Net.SessionInfo) gameCenter);
		request.addHeader("Authorization", OAuthHelper.buildOAuthParams("POST", url));
		request.setTimeout(10000L);

		HttpResult response = request.build().execute(Net.getHttpClient());

		ResponseParser handler = new ResponseParser(response);

		// Parsing expects 202 here; a ResponseError result means failure, anything else is passed on
		// as success.
		Object result = handler.parse(202);
		if (result instanceof ResponseError) {
			if (callback != null) {
				gameCenter.postRunnable(new SinaGrantFailTask(this, callback, result));
			}
		} else {
			if (callback != null) {
				gameCenter.postRunnable(new SinaGrantSuccessTask(this, callback, result));
			}
		}
	}

}
