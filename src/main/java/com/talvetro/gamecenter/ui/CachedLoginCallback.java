/*
 * Receives the result of a cached-account login started by TokenLoginClickListener. Errors go to
 * the dialog's error display; on success the dialog is handed the result along with the account
 * and password the user typed.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.ResponseError;

import java.util.HashMap;

final class CachedLoginCallback implements LibraryImpl.AdAccountCallback {
	private final String account;
	private final String password;
	private TokenLoginClickListener owner;

	CachedLoginCallback(TokenLoginClickListener loginClickListener, String account, String password) {
		owner=loginClickListener;
		this.account = account;
		this.password = password;
	}

	@Override
	public void onAccountReceived(ResponseError error) {
		owner.dialog.showLoginError(error);
	}

	@Override
	public void onAdReceived(LoginResult result) {
		// These are the same login_account and login_password keys that LoginSuccessCallback reads
		// from its parameter map.
		HashMap hashMap = new HashMap();
		hashMap.put("login_account", this.account);
		hashMap.put("login_password", this.password);
		owner.dialog.onLoginSuccess(result, hashMap);
	}
}
