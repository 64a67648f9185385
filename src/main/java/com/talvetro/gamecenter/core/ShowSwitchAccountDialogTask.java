/*
 * Runnable that builds a login dialog on the current activity in the given style and shows it.
 * Authorization results go to the dialog listener, and a cancel goes to the switch-account
 * listener as a failure.
 */
package com.talvetro.gamecenter.core;

import android.view.WindowManager;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.ui.LoginDialog;

final class ShowSwitchAccountDialogTask implements Runnable {
	private final DGC.OnSwitchSnsAccountListener listener;
	private final LoginDialog.DialogListener callback;
	private final int style;
	private DGCInternal internal;
	
	ShowSwitchAccountDialogTask(DGCInternal internal, int style, LoginDialog.DialogListener callback, DGC.OnSwitchSnsAccountListener listener) {
		this.internal = internal;
		this.style = style;
		this.callback = callback;
		this.listener = listener;
	}

	@Override
	public final void run() {
		LoginDialog loginDialog = new LoginDialog(internal.getCurrentActivity(), "", style);
		loginDialog.setDialogListener(callback);
		loginDialog.setOnCancelListener(new SwitchAccountCancelListener(this, listener));
		// BadTokenException, which is thrown when the activity's window token is no longer valid,
		// is swallowed, so the dialog simply does not appear.
		try {
			loginDialog.show();
		} catch (WindowManager.BadTokenException e) {
		}
	}

}
