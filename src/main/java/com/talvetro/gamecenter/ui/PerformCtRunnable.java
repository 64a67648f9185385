/*
 * Wraps a call to performCT, with the activity and the intent captured at construction, so the
 * call can run later as a Runnable.
 */
package com.talvetro.gamecenter.ui;

import android.content.Intent;

final class PerformCtRunnable implements Runnable {
	private DGCPaymentActivity activity;
	private final Intent intent;

	PerformCtRunnable(DGCPaymentActivity that, Intent intent) {
		super();
		this.activity = that;
		this.intent = intent;
	}

	@Override
	public final void run() {
		activity.performCT(activity, this.intent);
	}
}
