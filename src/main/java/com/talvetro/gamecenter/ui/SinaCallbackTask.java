/*
 * Runs a blocking GET request to the feed server's sina_sns_callback endpoint with the saved
 * callback query, signed with an OAuth header. An error reply shows a toast and posts
 * DismissIfPendingTask to the dialog's container. A good reply supplies the token pair for
 * loginWithCredentials from its result object, and a parse failure returns the dialog to the login
 * page.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.internal.OAuthHelper;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.ResponseParser;
import com.talvetro.lib.utils.LogUtil;

import org.json.JSONObject;

final class SinaCallbackTask implements Runnable {
	private final String callbackQuery;
	final LoginDialog dialog;

	SinaCallbackTask(LoginDialog loginDialog,String str) {
		this.dialog=loginDialog;
		callbackQuery = str;
	}

	@Override
	public void run() {
		Net.RequestBuilder request = new Net.RequestBuilder();
		request.setMethod("GET");
		// callbackQuery is appended unchanged; for example, "?code=x" produces feedUrl followed by
		// "sina_sns_callback?code=x".
		String str = ServerConfig.feedUrl
				+ "sina_sns_callback" + this.callbackQuery;
		request.setUrl(str);
		request.setTimeout(10000L);
		// The Authorization header is built over the same method and full URL that are actually
		// sent.
		request.addHeader("Authorization", OAuthHelper.buildOAuthParams("GET", str));
		Object response = new ResponseParser(request.build().execute(Net.getHttpClient())).parse(-1);
		if (response instanceof ResponseError) {
			ResponseError resultError = (ResponseError) response;
			this.dialog.sdk.makeToast(new StringBuilder(String.valueOf(this.dialog.sdk.getString("chat_login_fail"))).append(", ").append(resultError.message).toString());
			this.dialog.container.post(new DismissIfPendingTask(this));
			return;
		}
		try {
			// The token pair sits inside the "result" object; a missing object or key throws and
			// is handled in the catch block.
			JSONObject jSONObject = new JSONObject(response.toString()).getJSONObject("result");
			String string = jSONObject.getString("token_key");
			String string2 = jSONObject.getString("token_secret");
			this.dialog.loginWithCredentials(string, string2);
		} catch (Exception e) {
			this.dialog.showLoginPage();
			LogUtil.e("LoginDialog", "parse response json happen exception.", e);
		}
	}
}
