/*
 * Final step of a password login. Once LoginTokenCallback has stored the session, this callback
 * receives the account login result and passes it to the dialog together with the typed account
 * and password; an error goes to showLoginError instead.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.ResponseError;

import java.util.HashMap;

final class LoginCompleteCallback implements LibraryImpl.AdAccountCallback {
	private final String account;
	private final String password;
	private LoginTokenCallback owner;

	LoginCompleteCallback(LoginTokenCallback loginTokenCallback, String str, String str2) {
		owner=loginTokenCallback;
		account = str;
		password = str2;
	}

	@Override
	public void onAdReceived(LoginResult result) {
		HashMap hashMap = new HashMap();
		hashMap.put("login_account", this.account);
		hashMap.put("login_password", this.password);
		// owner.owner reaches the dialog through LoginTokenCallback and then through
		// TokenLoginClickListener.
		owner.owner.dialog.onLoginSuccess(result, hashMap);
	}

	@Override
	public void onAccountReceived(ResponseError error) {
		owner.owner.dialog.showLoginError(error);
	}
}
