/*
 * Maps cn.cmgame GameInterface billing results onto DGCPaymentActivity. Failure and user cancel
 * both report a failed transaction. Success shows a fixed message, records the purchase in
 * SmsDataStore and then reports success.
 */
package com.talvetro.gamecenter.ui;

import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gc.sms.SmsDataStore;
import com.talvetro.lib.utils.LogUtil;

final class CmBillingCallback implements GameInterface.BillingCallback {
	private DGCPaymentActivity activity;

	CmBillingCallback(DGCPaymentActivity that) {
		super();
		this.activity = that;
	}

	public final void onBillingFail(String billingIndex) {
		DGCPaymentActivity.notifyPaymentTransactionFailed(activity);
		return;
	}

	public final void onBillingSuccess(String billingIndex) {
		activity.showMessage("\u8d2d\u4e70\u6210\u529f");
		if (ServerConfig.debugEnabled) {
			Log.i("Sms", "cm sms code is " + activity.smsStatus);
		}

		// The record takes the activity's smsStatus, payMethod and price as they stand when the
		// callback runs, and it is written before the success notification.
		SmsDataStore.insertRecord(activity.smsStatus, activity.payMethod, activity.price);
		activity.notifyPaymentTransactionSuccess();
	}

	public final void onUserOperCancel(String billingIndex) {
		LogUtil.d("DGCPaymentLibraryActivity", "onUserOperCancel");
		DGCPaymentActivity.notifyPaymentTransactionFailed(activity);
		return;
	}
}
