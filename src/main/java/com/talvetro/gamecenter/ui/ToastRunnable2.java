package com.talvetro.gamecenter.ui;

import android.widget.Toast;

final class ToastRunnable2 implements Runnable {
	private DGCPaymentActivity activity;
	private final String message;

	ToastRunnable2(DGCPaymentActivity that, String message) {
		super();
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(DGCPaymentActivity.appContext, this.message, 1).show();
		return;
	}
}
