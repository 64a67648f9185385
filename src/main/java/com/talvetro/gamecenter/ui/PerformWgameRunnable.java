/*
 * Wraps the activity's performWgame call so it can run later as a Runnable.
 */
package com.talvetro.gamecenter.ui;

final class PerformWgameRunnable implements Runnable {
	private DGCPaymentActivity activity;

	PerformWgameRunnable(DGCPaymentActivity that) {
		this.activity = that;
	}

	@Override
	public final void run() {
		activity.performWgame();
	}
}
