/*
 * Reports a failed payment transaction on DGCPaymentActivity whenever the dialog it is attached to
 * is cancelled, for example by the back key.
 */
package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private DGCPaymentActivity activity;

	DialogCancelListener(DGCPaymentActivity that) {
		this.activity = that;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		DGCPaymentActivity.notifyPaymentTransactionFailed(activity);
		return;
	}
}
