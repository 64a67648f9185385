package com.talvetro.gamecenter.ui;

import cn.cmgame.billing.api.GameInterface;

import com.talvetro.gamecenter.core.DGCInternal;

/**
 * China Mobile billing result of the activation flow (PaymentHost).
 */
final class CmBillingCallback2 implements GameInterface.BillingCallback {
	private final PaymentHost host;

	CmBillingCallback2(PaymentHost host) {
		this.host = host;
	}

	public final void onBillingSuccess(String billingIndex) {
		host.reportCmSuccess("02", 26);
	}

	public final void onBillingFail(String billingIndex) {
		DGCInternal.showToast("激活失败");
		host.dgc.exit(host.activity);
	}

	public final void onUserOperCancel(String billingIndex) {
		onBillingFail(billingIndex);
	}
}
