/*
 * Receives cn.game189 SMS results for DGCPaymentActivity. Cancel and failure both report a failed
 * transaction, and failure also shows a fixed message. Success records the purchase before it
 * reports success.
 */
package com.talvetro.gamecenter.ui;

import android.util.Log;

import cn.game189.sms.SMSListener;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gc.sms.SmsDataStore;

final class SmsResultListener implements SMSListener {
	private DGCPaymentActivity activity;

	SmsResultListener(DGCPaymentActivity that) {
		this.activity = that;
	}

	public final void smsCancel(String message, int errorCode) {
		Log.e("DGCPaymentLibraryActivity", "user  cancel" + errorCode);
		DGCPaymentActivity.notifyPaymentTransactionFailed(activity);
		return;
	}

	public final void smsFail(String message, int errorCode) {
		Log.e("DGCPaymentLibraryActivity", "purchase error " + errorCode);
		activity.showMessage("\u77ed\u4fe1\u8d2d\u4e70\u5931\u8d25");
		DGCPaymentActivity.notifyPaymentTransactionFailed(activity);
		return;
	}

	public final void smsOK(String message) {
		if (ServerConfig.debugEnabled) {
			Log.i("Sms", "ct, sms code is " + activity.smsStatus);
		}

		// The record is written before the success notification and uses the activity's smsStatus,
		// payMethod and price as they stand when the callback runs.
		SmsDataStore.insertRecord(activity.smsStatus, activity.payMethod, activity.price);
		activity.notifyPaymentTransactionSuccess();
		return;
	}
}
