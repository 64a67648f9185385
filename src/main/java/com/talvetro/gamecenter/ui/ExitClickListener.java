/*
 * Click listener whose tap returns the login dialog to the login page.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
	private LoginDialog dialog;

	ExitClickListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.showLoginPage();
	}

}
