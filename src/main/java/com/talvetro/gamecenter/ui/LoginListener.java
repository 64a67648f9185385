/*
 * Receives the outcome of the account login that LoginCallback starts. An error is shown in the
 * login dialog, and a LoginResult completes the login with a null credential map.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.ResponseError;

final class LoginListener implements LibraryImpl.AdAccountCallback
{
	private LoginCallback callback;

	LoginListener(LoginCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onAccountReceived(ResponseError error)
	{
		callback.outer.dialog.showLoginError(error);
	}

	@Override
	public void onAdReceived(LoginResult result)
	{
		callback.outer.dialog.onLoginSuccess(result, null);
	}
}
