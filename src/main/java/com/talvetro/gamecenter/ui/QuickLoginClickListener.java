/*
 * Tap handler that hides the keyboard and sends a login request with fixed credentials;
 * QuickLoginCallback then opens the redirect page that comes back.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

import com.talvetro.gamecenter.core.ServiceApi;

final class QuickLoginClickListener implements View.OnClickListener {
	
	LoginDialog dialog;
	
	QuickLoginClickListener(LoginDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.hideKeyboard();
		ServiceApi.login(dialog.sdk.getClientId(),"4","qq","qq", dialog.sdk.getDeviceId(),new QuickLoginCallback(this));
	}
}
