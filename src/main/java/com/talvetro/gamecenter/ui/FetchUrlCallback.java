/*
 * Handles the reply to a login-URL request. A non-empty redirect is stored in the dialog and opens
 * the web login page as page type 4; otherwise the chat_service_error string is shown as a toast.
 */
package com.talvetro.gamecenter.ui;

import android.text.TextUtils;

import com.talvetro.gamecenter.bean.SocialLoginInfo;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class FetchUrlCallback implements AuthCallback {
	private LoginDialog dialog;

	FetchUrlCallback(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	@Override
	public void onSuccess(Object object) {
		this.dialog.refreshOnUiThread();
		SocialLoginInfo socialLoginInfo = (SocialLoginInfo) object;
		this.dialog.url = socialLoginInfo.redirect;
		// TextUtils.isEmpty treats both a null and an empty redirect as failure.
		if (!TextUtils.isEmpty(this.dialog.url)) {
			this.dialog.showWebLoginPage(4);
		} else {
			this.dialog.showToast(this.dialog.sdk.getString("chat_service_error"));
		}
	}

	@Override
	public void onFail(ResponseError error) {
		this.dialog.refreshOnUiThread();
		this.dialog.showToast(this.dialog.sdk.getErrorMessage(error));
	}
}
