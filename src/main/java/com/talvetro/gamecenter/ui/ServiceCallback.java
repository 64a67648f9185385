/*
 * Reply handler for ServiceClickListener's login-URL request. A non-empty redirect is stored in
 * the dialog, a login back handler is installed, and the web login page opens as page type 1; an
 * empty redirect or a failure ends in a toast.
 */
package com.talvetro.gamecenter.ui;

import android.text.TextUtils;

import com.talvetro.gamecenter.bean.SocialLoginInfo;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class ServiceCallback implements AuthCallback {
	private ServiceClickListener owner;

	ServiceCallback(ServiceClickListener serviceClickListener) {
		owner=serviceClickListener;
	}

	@Override
	public void onSuccess(Object object) {
		owner.dialog.refreshOnUiThread();
		SocialLoginInfo socialLoginInfo = (SocialLoginInfo) object;
		owner.dialog.url = socialLoginInfo.redirect;
		if (!TextUtils.isEmpty(owner.dialog.url)) {
			// The back handler is installed before showWebLoginPage, following the same order the
			// page-switching click listeners use.
			owner.dialog.backHandler = owner.dialog.new LoginBackHandler();
			owner.dialog.showWebLoginPage(1);
		} else {
			this.owner.dialog.showToast(this.owner.dialog.sdk.getString("chat_service_error"));
		}
	}

	@Override
	public void onFail(ResponseError error) {
		owner.dialog.refreshOnUiThread();
		owner.dialog.showToast(owner.dialog.sdk.getErrorMessage(error));
	}
}
