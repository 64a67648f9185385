/*
 * Shows a long toast on the static DGCPaymentActivity.appContext. The toast text is String.format
 * applied to the stored message and arguments.
 */
package com.talvetro.gamecenter.ui;

import android.widget.Toast;

final class ToastFormatRunnable implements Runnable {
	private DGCPaymentActivity activity;
	private final String message;
	private final Object[] args;

	ToastFormatRunnable(DGCPaymentActivity that, String message, Object[] args) {
		super();
		this.message = message;
		this.args = args;
	}

	@Override
	public final void run() {
		// If the format specifiers do not match args, String.format throws and no toast appears.
		Toast.makeText(DGCPaymentActivity.appContext, String.format(this.message, this.args), Toast.LENGTH_LONG).show();
		return;
	}
}
