/*
 * Reply handler for a login-URL request tied to a WebView. A non-empty redirect is stored in the
 * dialog and loaded into that WebView, while an empty redirect or a failure shows a toast and
 * dismisses the dialog.
 */
package com.talvetro.gamecenter.ui;

import android.text.TextUtils;
import android.webkit.WebView;

import com.talvetro.gamecenter.bean.SocialLoginInfo;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class UrlLoadCallback implements AuthCallback {
	private LoginDialog dialog;
	private final WebView webView;

	UrlLoadCallback(LoginDialog loginDialog, WebView webView) {
		dialog = loginDialog;
		this.webView = webView;
	}

	@Override
	public void onSuccess(Object object) {
		SocialLoginInfo socialLoginInfo = (SocialLoginInfo) object;
		this.dialog.url = socialLoginInfo.redirect;
		if (!TextUtils.isEmpty(this.dialog.url)) {
			this.webView.loadUrl(this.dialog.url);
		} else {
			this.dialog.showToast(this.dialog.sdk.getString("chat_service_error"));
			this.dialog.dismiss();
		}
	}

	@Override
	public void onFail(ResponseError resultError) {
		// On failure the dialog listener, if one is set, is told through onAuthFailed before the
		// toast and the dismissal.
		if (this.dialog.dialogListener != null) {
			this.dialog.dialogListener.onAuthFailed();
		}
		this.dialog.showToast(this.dialog.sdk.getErrorMessage(resultError));
		this.dialog.dismiss();
	}
}
