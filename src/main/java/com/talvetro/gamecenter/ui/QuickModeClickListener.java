/*
 * Click handler that switches the login dialog to its register page after installing a
 * register-page back handler.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

final class QuickModeClickListener implements View.OnClickListener {
	private LoginDialog dialog;

	QuickModeClickListener(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	@Override
	public void onClick(View view) {
		dialog.backHandler = dialog.new RegisterBackHandler();
		dialog.showRegisterPage();
	}
}
