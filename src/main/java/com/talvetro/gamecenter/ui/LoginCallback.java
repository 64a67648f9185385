/*
 * Handles the reply to a username and password login. On success it stores the returned token pair
 * in SDK state and in storage, marks the session logged in and starts the account login, whose
 * outcome goes to LoginListener. On failure it shows the error and notifies the dialog listener.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.bean.SocialLoginInfo;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class LoginCallback implements AuthCallback
{
	final LoginClickListener outer;
	private final DGCInternal internal;

	LoginCallback(LoginClickListener outer, DGCInternal internal)
	{
		this.outer = outer;
		this.internal = internal;
	}

	@Override
	public void onSuccess(Object result)
	{
		SocialLoginInfo loginInfo = (SocialLoginInfo)result;
		// The token must be stored before loginAsync, which depends on it.
		internal.setSessionId(loginInfo.tokenKey);
		internal.setSessionSecret(loginInfo.tokenSecret);
		internal.setLoggedIn(true);
		internal.saveToken(loginInfo.tokenKey, loginInfo.tokenSecret);
		// LoginListener reaches the dialog through this callback's outer field, so that reference
		// must stay set.
		internal.loginAsync(new LoginListener(this), true, false);
	}

	@Override
	public void onFail(ResponseError error)
	{
		outer.dialog.showLoginError(error);
		// dialogListener is optional, so the failure is reported to it only when one is set.
		if (outer.dialog.dialogListener != null)
			outer.dialog.dialogListener.onAuthFailed();
	}
}
