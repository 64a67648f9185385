/*
 * Login dialog listener whose two callbacks both do nothing, for when the outcome of an account
 * switch needs no handling.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.ui.LoginDialog;

final class NoopSwitchSnsAccountCallback implements LoginDialog.DialogListener {
private DGCInternal internal;

NoopSwitchSnsAccountCallback(DGCInternal internal) {
	this.internal = internal;
}
	@Override
	public final void onAuthorized(String nickname, String extras) {
	}

	@Override
	public final void onAuthFailed() {
	}

}
