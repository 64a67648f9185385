/*
 * Registers a new account by sending a signed POST to the account/register endpoint, then reports
 * the parsed reply through the callback. The request blocks until it returns. The outcome is
 * handed back by posting a RegisterSuccessTask or a RegisterFailTask through the game center. With
 * a null callback the request is still sent but no result is delivered.
 */
package com.talvetro.gamecenter.core;

import android.text.TextUtils;

import com.talvetro.lib.http.HttpResult;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.internal.OAuthHelper;
import com.talvetro.lib.internal.ResponseParser;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.oauth.RequestInterceptor;

import java.util.HashMap;

final class RegisterTask implements Runnable {
	private final String accountType;
	private final String nickname;
	private final String password;
	private final AuthCallback callback;

	RegisterTask(String accountType, String nickname, String password, AuthCallback callback) {
		this.accountType = accountType;
		this.nickname = nickname;
		this.password = password;
		this.callback = callback;
	}

	@Override
	public final void run() {
		DGCInternal gameCenter = DGCInternal.getInstance();
		HashMap params = new HashMap();
		// The type key is left out when the account type is null or empty, while nickname and
		// password are always put in.
		if (!TextUtils.isEmpty(accountType)) {
			params.put("type", accountType);
		}
		params.put("nickname", nickname);
		params.put("password", password);
		params.put("channel_id", gameCenter.getChannelId());
		params.put("device_identifier", gameCenter.getUuid());

		Net.RequestBuilder request = new Net.RequestBuilder();
		String url = Net.RequestBuilder.buildUrl("account/register", 4352);
		request.setMethod("POST");
		request.setUrl(url);
		request.setType(4352);
		request.setParams(params);
		// The game center singleton fills the interceptor, listener and handler roles, so it must
		// implement all three interfaces or these casts throw ClassCastException.
		request.setInterceptor((RequestInterceptor) gameCenter);
		request.setRequestListener((Net.DeviceInfo) gameCenter);
		request.setRequestHandler((Net.SessionInfo) gameCenter);
		request.addHeader("Authorization", OAuthHelper.buildOAuthParams("POST", url));

		HttpResult response = request.build().execute(Net.getHttpClient());

		ResponseParser handler = new ResponseParser(response);
		// Parsing expects status 200. A ResponseError result takes the failure path, and any other
		// object counts as success.
		Object result = handler.parse(200);
		if (result instanceof ResponseError) {
			if (callback != null) {
				gameCenter.postRunnable(new RegisterFailTask(this, callback, result));
			}
		} else {
			if (callback != null) {
				gameCenter.postRunnable(new RegisterSuccessTask(this, callback, result));
			}
		}
	}

}
