package com.talvetro.gamecenter.ui;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;

/**
 * China Mobile MM SMS result of the activation flow (PaymentHost); 1001 is paid.
 */
final class MmSmsListener implements OnSMSPurchaseListener {
	private final PaymentHost host;

	MmSmsListener(PaymentHost host) {
		this.host = host;
	}

	public final void onInitFinish(int code) {
	}

	public final void onBillingFinish(int code, HashMap info) {
		if (code == 1001) {
			host.reportCmSuccess("02", 37);
		} else {
			host.reportActivationFailed();
		}
	}
}
