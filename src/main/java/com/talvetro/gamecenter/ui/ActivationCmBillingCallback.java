package com.talvetro.gamecenter.ui;

import cn.cmgame.billing.api.GameInterface;

/**
 * China Mobile billing result of the activation flow (PaymentHost).
 */
final class ActivationCmBillingCallback implements GameInterface.BillingCallback {
	private final PaymentHost host;

	ActivationCmBillingCallback(PaymentHost host) {
		this.host = host;
	}

	public final void onBillingSuccess(String billingIndex) {
		host.reportCmSuccess("02", 26);
	}

	public final void onBillingFail(String billingIndex) {
		host.reportActivationFailed();
	}

	public final void onUserOperCancel(String billingIndex) {
		onBillingFail(billingIndex);
	}
}
