/*
 * Forwards an account login result to the dialog with a null parameter map, so no typed
 * credentials go with it; errors go to showLoginError.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.ResponseError;

final class LoginResultHandler implements LibraryImpl.AdAccountCallback {
	private LoginDialog dialog;

	LoginResultHandler(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	@Override
	public void onAdReceived(LoginResult result) {
		dialog.onLoginSuccess(result, null);
	}

	@Override
	public void onAccountReceived(ResponseError error) {
		dialog.showLoginError(error);
	}
}
