/*
 * Receives the session id and secret from the OAuth password login. It stores and announces them
 * in the SDK, marks auto-login as done, and then starts the account login, whose result
 * LoginCompleteCallback delivers along with the typed account and password.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.oauth.Request;

final class LoginTokenCallback implements Request.CallbackListener {
	private final String account;
	private final DGCInternal internal;
	private final String password;
	final TokenLoginClickListener owner;

	LoginTokenCallback(TokenLoginClickListener loginClickListener, DGCInternal sdk, String account, String password) {
		owner=loginClickListener;
		internal = sdk;
		this.account = account;
		this.password = password;
	}

	@Override
	public void onSuccess(String str, String str2) {
		// str is the session id and str2 is the secret, as shown by the setters they are passed
		// to.
		this.internal.setSessionId(str);
		this.internal.setSessionSecret(str2);
		this.internal.onSessionChanged(str,str2);
		this.internal.setAutoLoginDone(true);
		this.internal.loginAsync(new LoginCompleteCallback(this, this.account, this.password), true, false);
	}

	@Override
	public void onFailure(ResponseError error) {
		this.owner.dialog.showLoginError(error);
	}

}
