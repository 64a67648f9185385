/*
 * On click, sends an SMS made of cmCode followed by the zero-padded order id when the SIM is
 * ready, and otherwise shows a no-SIM message.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

final class SmsSendClickListener implements View.OnClickListener {

	private final Context context;
	private DGCPaymentActivity activity;

	SmsSendClickListener(DGCPaymentActivity paymentActivity, Context context1) {
		activity = paymentActivity;
		context = context1;
	}

	@Override
	public final void onClick(View v) {
		if (TelephonyManager.SIM_STATE_READY == ((TelephonyManager) context
				.getSystemService("phone")).getSimState()) {
			// Left-pad with zeros to 16 characters
			String sms = activity.orderId.trim();
			// Example: the id "12345" gets 11 zeros, giving "0000000000012345". An id already 16
			// or more characters long is left unchanged.
			for (int len = sms.length(); len < 16; len = sms.length()) {
				sms = "0" + sms;
			}

			activity.sendSmsAndWait(activity.cmCode.trim() + sms,
					context);
			return;
		}

		activity.showMessage("未发现SIM卡");
	}

}
