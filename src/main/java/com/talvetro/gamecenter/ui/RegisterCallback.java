/*
 * Handles the registration reply. On success it stores the returned token pair, marks the session
 * logged in and starts the account login. RegisterLoginListener is given the username and password
 * so it can pass them on once login completes. On failure it shows the error in the login dialog.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.bean.RegisterInfo;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class RegisterCallback implements AuthCallback
{
	final RegisterClickListener outer;
	private final DGCInternal internal;
	private final String username;
	private final String password;

	RegisterCallback(RegisterClickListener outer, DGCInternal internal, String username, String password)
	{
		this.outer = outer;
		this.internal = internal;
		this.username = username;
		this.password = password;
	}

	@Override
	public void onSuccess(Object result)
	{
		RegisterInfo registerInfo = (RegisterInfo)result;
		// The token must be set and saved before loginAsync, which uses it.
		internal.setSessionId(registerInfo.tokenKey);
		internal.setSessionSecret(registerInfo.tokenSecret);
		internal.setLoggedIn(true);
		internal.saveToken(registerInfo.tokenKey, registerInfo.tokenSecret);
		internal.loginAsync(new RegisterLoginListener(this, username, password), true, false);
	}

	@Override
	public void onFail(ResponseError error)
	{
		// Unlike LoginCallback, this does not notify a dialogListener of the failure.
		outer.dialog.showLoginError(error);
	}
}
