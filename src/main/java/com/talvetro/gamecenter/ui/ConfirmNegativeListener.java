/*
 * Click handler for the back button of the skip-payment confirmation. Its onClick does nothing, so
 * the dialog closes and the payment screen stays open.
 */
package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;

final class ConfirmNegativeListener implements DialogInterface.OnClickListener {

	private ConfirmPayClickListener owner;

	ConfirmNegativeListener(ConfirmPayClickListener confirmPayClickListener) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
