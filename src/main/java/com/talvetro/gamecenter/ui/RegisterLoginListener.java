/*
 * Receives the account login that follows registration. Errors are shown in the login dialog, and
 * a successful LoginResult goes to the dialog with a passport map holding the new account name and
 * password, where LoginListener passes null.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.ResponseError;

import java.util.HashMap;
import java.util.Map;

final class RegisterLoginListener implements LibraryImpl.AdAccountCallback
{
	private final String username;
	private final String password;
	private RegisterCallback callback;

	RegisterLoginListener(RegisterCallback callback, String username, String password)
	{
		this.callback = callback;
		this.username = username;
		this.password = password;
	}

	@Override
	public void onAccountReceived(ResponseError error)
	{
		callback.outer.dialog.showLoginError(error);
	}

	@Override
	public void onAdReceived(LoginResult result)
	{
		HashMap<String, String> passport = new HashMap<String, String>();
		passport.put("login_account", username);
		passport.put("login_password", password);
		callback.outer.dialog.onLoginSuccess(result, passport);
	}
}
