/*
 * Reports a failed payment transaction on DGCPaymentActivity when any button of the attached
 * dialog is clicked, because the which argument is never checked.
 */
package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {
	private DGCPaymentActivity activity;

	DialogDismissClickListener(DGCPaymentActivity that) {
		this.activity = that;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DGCPaymentActivity.notifyPaymentTransactionFailed(activity);
		return;
	}
}
