/*
 * Maps MultiModePay SMS results onto DGCPaymentActivity outcomes. Button clicks are only logged.
 */
package com.talvetro.gamecenter.ui;

import android.widget.Toast;

import com.talvetro.lib.utils.LogUtil;
import com.multimode_billing_sms.ui.MultiModePay;

final class MultiModeSmsCallback implements MultiModePay.SMSCallBack {
	private DGCPaymentActivity activity;

	MultiModeSmsCallback(DGCPaymentActivity that) {
		super();
		this.activity = that;
	}

	public final void ButtonCLick(int status) {
		// Statuses 2 and 1 are logged separately, and any other status does nothing.
		if (2 == status) {
			LogUtil.d("test", "cancel");
		}

		if (1 == status) {
			LogUtil.d("test", "SEND_SMS");
		}
	}

	public final void SmsResult(int result, String desc) {
		// The result is turned into its decimal string and parsed back, so the switch sees the
		// same int.
		switch (Integer.parseInt(new StringBuilder(String.valueOf(result)).toString())) {
			// Results 1 and 3 both count as success. Every branch dismisses the MultiModePay
			// progress dialog before it notifies the activity.
			case 1:
			case 3: {
				Toast.makeText(activity, "\u652f\u4ed8\u6210\u529f", Toast.LENGTH_SHORT).show();
				MultiModePay.getInstance().DismissProgressDialog();
				activity.notifyPaymentTransactionSuccess();
				break;
			}
			case 2: {
				Toast.makeText(activity, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT).show();
				MultiModePay.getInstance().DismissProgressDialog();
				DGCPaymentActivity.notifyPaymentTransactionFailed(activity);
				break;
			}
			// Any result other than 1, 2 or 3 fails without showing a toast.
			default: {
				MultiModePay.getInstance().DismissProgressDialog();
				DGCPaymentActivity.notifyPaymentTransactionFailed(activity);
				break;
			}
		}
	}
}
