/*
 * Handles the reply to quick registration. The returned token key and secret become the SDK's
 * session, auto-login is marked done, and an account login starts, whose result
 * QuickLoginResultCallback handles using the generated password and account.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.bean.RegisterInfo;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class QuickRegisterCallback implements AuthCallback {
	private final String account;
	private final DGCInternal internal;
	private final String password;
	final AutoAccountClickListener owner;

	QuickRegisterCallback(AutoAccountClickListener autoAccountClickListener, DGCInternal sdk, String password, String account) {
		owner = autoAccountClickListener;
		internal = sdk;
		this.password = password;
		this.account = account;
	}

	@Override
	public void onSuccess(Object object) {
		RegisterInfo info = (RegisterInfo) object;
		this.internal.setSessionId(info.tokenKey);
		this.internal.setSessionSecret(info.tokenSecret);
		this.internal.setAutoLoginDone(true);
		this.internal.onSessionChanged(info.tokenKey, info.tokenSecret);
		// Both the password and the account are passed on so that the login's result handler can
		// store and forward them.
		this.internal.loginAsync(new QuickLoginResultCallback(this, this.internal, this.password, this.account), true, false);
	}

	@Override
	public void onFail(ResponseError error) {
		// On failure the dialog is only refreshed and a toast is shown; no login is attempted.
		this.owner.dialog.refreshOnUiThread();
		this.owner.dialog.showToast(new StringBuilder(String.valueOf(this.internal.getString("chat_quickly_login_failed"))).append(", ").append(this.internal.getErrorMessage(error)).toString());
	}
}
