/*
 * Passes the result of a GameInterface billing flow back to the DGCPaymentActivity that owns it. A
 * user cancel and a billing failure both end in returnCancel. A success shows a message, saves the
 * SMS status, pay method and price through SmsDataStore, and then reports the transaction as
 * successful.
 */
package com.talvetro.gamecenter.ui;

import android.util.Log;

import cn.emagsoftware.gamebilling.api.GameInterface;

import com.talvetro.gc.sms.SmsDataStore;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.utils.LogUtil;

final class BillingResultListener implements GameInterface.BillingCallback {

	private DGCPaymentActivity activity;

	BillingResultListener(DGCPaymentActivity paymentActivity) {
		activity = paymentActivity;
	}

	public final void onUserOperCancel() {
		LogUtil.d("DGCPaymentLibraryActivity", "onUserOperCancel");
		activity.returnCancel();
	}

	public final void onBillingSuccess() {
		activity.showMessage("购买成功");
		if (ServerConfig.debugEnabled) {
			Log.i("Sms", "cm sms code is " + activity.smsStatus);
		}
		// smsStatus holds the result code that SmsResultReceiver stored, so the saved record
		// carries the outcome of the last SMS send.
		SmsDataStore.insertRecord(activity.smsStatus, activity.payMethod,
				activity.price);
		activity.notifyPaymentTransactionSuccess();
	}

	public final void onBillingFail() {
		activity.returnCancel();
	}

}
