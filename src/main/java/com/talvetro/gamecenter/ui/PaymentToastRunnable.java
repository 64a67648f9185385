/*
 * Wraps a message in a Runnable that, when run, shows it as a long Android toast through the
 * payment activity's static application context.
 */
package com.talvetro.gamecenter.ui;

import android.widget.Toast;

final class PaymentToastRunnable implements Runnable {
	private DGCPaymentActivity activity;
	private final String message;

	PaymentToastRunnable(DGCPaymentActivity that, String message) {
		super();
		this.message = message;
	}

	@Override
	public final void run() {
		// The static context is read each time run executes, not when the runnable is constructed.
		Toast.makeText(DGCPaymentActivity.appContext, this.message, Toast.LENGTH_LONG).show();
		return;
	}
}
