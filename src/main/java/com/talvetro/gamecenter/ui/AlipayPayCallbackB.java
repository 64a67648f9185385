/*
 * Relays Alipay pay results to DGCPaymentActivity: success calls the activity's success notifier,
 * and failure calls its static failure notifier with the same activity.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.alipay.AlipayInterface;

final class AlipayPayCallbackB implements AlipayInterface.PayCallback {
	private DGCPaymentActivity activity;

	AlipayPayCallbackB(DGCPaymentActivity that) {
		this.activity = that;
	}

	@Override
	public final void onPaySuccess() {
		activity.notifyPaymentTransactionSuccess();
	}

	@Override
	public final void onPayFailed() {
		DGCPaymentActivity.notifyPaymentTransactionFailed(activity);
		return;
	}
}
