package com.talvetro.gamecenter.ui;

import com.multimode_billing_sms.ui.MultiModePay;

/**
 * China Unicom SMS result of the activation flow (PaymentHost); 1 and 3 are paid.
 */
final class CuSmsListener implements MultiModePay.SMSCallBack {
	private final PaymentHost host;

	CuSmsListener(PaymentHost host) {
		this.host = host;
	}

	public final void ButtonCLick(int status) {
	}

	public final void SmsResult(int result, String desc) {
		MultiModePay.getInstance().DismissProgressDialog();
		if (result == 1 || result == 3) {
			host.reportCmSuccess("31", 32);
		} else {
			host.reportActivationFailed();
		}
	}
}
