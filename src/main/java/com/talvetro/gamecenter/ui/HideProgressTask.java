/*
 * Runnable that makes the login dialog cancelable again and hides its root frame, skipping the
 * frame when it is null.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

final class HideProgressTask implements Runnable {
	private LoginDialog dialog;

	HideProgressTask(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	@Override
	public void run() {
		this.dialog.setCancelable(true);
		if (this.dialog.rootFrame != null) {
			this.dialog.rootFrame.setVisibility(View.GONE);
		}
	}
}
