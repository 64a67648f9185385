/*
 * Login dialog listener that passes an authorization on as a successful account switch and a
 * failed authorization on as a failed switch. It does nothing when no listener is set, and it
 * ignores the nickname and extras.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.ui.LoginDialog;

final class SwitchSnsAccountCallback implements LoginDialog.DialogListener {
	private final DGC.OnSwitchSnsAccountListener listener;
	private DGCInternal internal;

	SwitchSnsAccountCallback(DGCInternal internal, DGC.OnSwitchSnsAccountListener listener) {
		this.internal = internal;
		this.listener = listener;
	}

	@Override
	public final void onAuthorized(String nickname, String extras) {
		if (listener != null) {
			listener.onSwitchSnsAccountSuccess();
		}
	}

	@Override
	public final void onAuthFailed() {
		if (listener != null) {
			listener.onSwitchSnsAccountFailed();
		}
	}

}
