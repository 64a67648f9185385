/*
 * Click handler that switches the login dialog to its modify-account page, installing a matching
 * back handler before the page changes.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

final class AccountModeClickListener implements View.OnClickListener {
	private LoginDialog dialog;

	AccountModeClickListener(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	@Override
	public void onClick(View view) {
		dialog.backHandler = dialog.new ModifyBackHandler();
		dialog.showModifyAccountPage();
	}
}
