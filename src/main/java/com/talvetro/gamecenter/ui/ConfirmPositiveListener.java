/*
 * Handles the not-buy button of the confirmation dialog by cancelling the payment on the activity
 * held by the ConfirmPayClickListener that created this listener.
 */
package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;

final class ConfirmPositiveListener implements DialogInterface.OnClickListener {

	private ConfirmPayClickListener owner;

	ConfirmPositiveListener(ConfirmPayClickListener confirmPayClickListener) {
		owner = confirmPayClickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.returnCancel();
	}

}
