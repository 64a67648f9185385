/*
 * Wraps the activity's performCTE call so it can run later as a Runnable.
 */
package com.talvetro.gamecenter.ui;

final class PerformCteRunnable implements Runnable {
	private DGCPaymentActivity activity;

	PerformCteRunnable(DGCPaymentActivity that) {
		this.activity = that;
	}

	@Override
	public final void run() {
		activity.performCTE();
	}
}
