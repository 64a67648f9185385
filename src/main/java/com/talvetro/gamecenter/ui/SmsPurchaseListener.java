/*
 * Receives MM SMS purchase callbacks for DGCPaymentActivity. Initialisation only logs the SDK's
 * reason text for its code. Billing either records the purchase and reports success, or logs the
 * reason and reports failure.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gc.sms.SmsDataStore;
import com.talvetro.lib.utils.LogUtil;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

final class SmsPurchaseListener implements OnSMSPurchaseListener {
	private DGCPaymentActivity activity;

	SmsPurchaseListener(DGCPaymentActivity that) {
		this.activity = that;
	}

	public final void onInitFinish(int code) {
		LogUtil.d("DGCPaymentLibraryActivity", "Init finish, status code = " + code);
		String appendString = "\u521d\u59cb\u5316\u7ed3\u679c\uff1a";
		LogUtil.d("DGCPaymentLibraryActivity", appendString + SMSPurchase.getReason(code));
		return;
	}

	public final void onBillingFinish(int code, HashMap param) {
		String appendString = "\u8ba2\u8d2d\u7ed3\u679c\uff1a";
		// Code 1001 is the only success. The purchase is stored in SmsDataStore with the
		// activity's smsStatus, payMethod and price before success is reported.
		if (code == 1001) {
			SmsDataStore.insertRecord(activity.smsStatus, activity.payMethod, activity.price);
			activity.notifyPaymentTransactionSuccess();
		} else {
			appendString = new StringBuilder(String.valueOf(appendString)).append(SMSPurchase.getReason(code))
					.toString();
			LogUtil.d("DGCPaymentLibraryActivity", appendString);
			DGCPaymentActivity.notifyPaymentTransactionFailed(activity);
		}
		return;
	}
}
