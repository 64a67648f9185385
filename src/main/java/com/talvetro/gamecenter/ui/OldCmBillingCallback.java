package com.talvetro.gamecenter.ui;

import cn.emagsoftware.gamebilling.api.GameInterface;

/**
 * Result of the older China Mobile billing in the activation flow (PaymentHost).
 */
final class OldCmBillingCallback implements GameInterface.BillingCallback {
	private final PaymentHost host;

	OldCmBillingCallback(PaymentHost host) {
		this.host = host;
	}

	public final void onBillingSuccess() {
		host.reportCmSuccess("02", 26);
	}

	public final void onBillingFail() {
		host.reportActivationFailed();
	}

	public final void onUserOperCancel() {
		onBillingFail();
	}
}
