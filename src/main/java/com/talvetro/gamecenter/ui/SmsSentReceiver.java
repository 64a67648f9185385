/*
 * Handles the sent-status broadcast for an SMS payment. It dismisses the progress dialog,
 * unregisters itself so it acts once per registration, and reports success or failure to
 * DGCPaymentActivity along with a message.
 */
package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvetro.gamecenter.config.ServerConfig;

final class SmsSentReceiver extends BroadcastReceiver {
	private DGCPaymentActivity activity;
	private final ProgressDialog progressDialog;

	SmsSentReceiver(DGCPaymentActivity that, ProgressDialog progressDialog) {
		super();
		this.activity = that;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only -1, which is Activity.RESULT_OK, counts as sent. Every other result code is treated
		// as a failure.
		int resultCode = this.getResultCode();
		if (ServerConfig.debugEnabled) {
			Log.i("DGCPaymentLibraryActivity", "send sms, result code is " + resultCode);
		}

		this.progressDialog.dismiss();
		switch (resultCode) {
			case -1: {
				// The receiving context must be the one that registered this receiver, or the
				// unregister call throws.
				context.unregisterReceiver(this);
				activity.notifyPaymentTransactionSuccess();
				activity.showMessage("\u53d1\u9001\u77ed\u4fe1\u6210\u529f\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u7ed3\u679c");
				break;
			}
			default: {
				context.unregisterReceiver(this);
				DGCPaymentActivity.notifyPaymentTransactionFailed(activity);
				activity.showMessage("\u53d1\u9001\u77ed\u4fe1\u5931\u8d25");
				break;
			}
		}
	}
}
