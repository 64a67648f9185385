/*
 * Click handler that hides the keyboard and requests a login URL with a null first argument,
 * leaving the reply to ServiceCallback.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

import com.talvetro.gamecenter.core.ServiceApi;

final class ServiceClickListener implements View.OnClickListener {
	LoginDialog dialog;

	ServiceClickListener(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.hideKeyboard();
		ServiceApi.fetchLoginUrl(null, new ServiceCallback(this));
	}

}
