/*
 * Click listener that cancels the whole login dialog when its view is tapped.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	private LoginDialog dialog;

	CancelClickListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.cancel();
	}
	
}
