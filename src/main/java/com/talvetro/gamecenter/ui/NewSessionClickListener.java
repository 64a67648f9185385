/*
 * Tap handler that sets a new LoginBackHandler on the dialog first, so Back handling is in place
 * before the next login page is shown.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

final class NewSessionClickListener implements View.OnClickListener {
	private LoginDialog dialog;

	NewSessionClickListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.backHandler = dialog.new LoginBackHandler();
		dialog.showRenrenLoginPage();
	}

}
