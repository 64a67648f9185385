/*
 * Dialog cancel handler that reports a cancelled account-switch dialog to the listener, if there
 * is one, as a failed switch.
 */
package com.talvetro.gamecenter.core;

import android.content.DialogInterface;

import com.talvetro.gamecenter.DGC;

final class SwitchAccountCancelListener implements DialogInterface.OnCancelListener {
	private final DGC.OnSwitchSnsAccountListener listener;

	SwitchAccountCancelListener(ShowSwitchAccountDialogTask showSwitchAccountDialogTask, DGC.OnSwitchSnsAccountListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (listener != null) {
			listener.onSwitchSnsAccountFailed();
		}
	}

}
