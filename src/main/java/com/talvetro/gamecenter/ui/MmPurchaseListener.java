/*
 * Drives an MM purchase for DGCPaymentActivity and turns its billing result into a payment
 * outcome. When the Purchase finishes initialising, onInitFinish places the order with the
 * activity's mmPayCode and passes this listener again to receive the result. onBillingFinish then
 * dismisses the shared progress dialog and branches on the result code. Code 102 reports success,
 * and 104 reports code 111 after an optional activation. Every other code shows the SDK's reason
 * text and reports failure. The remaining callbacks do nothing.
 */
package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/* *********************************
 * mm callback
 **********************************/
final class MmPurchaseListener implements OnPurchaseListener {
	private DGCPaymentActivity activity;
	private final Purchase purchase;
	private final ProgressDialog progressDialog;

	MmPurchaseListener(DGCPaymentActivity activity, Purchase purchase, ProgressDialog progressDialog) {
		super();
		this.activity = activity;
		this.purchase = purchase;
		this.progressDialog = progressDialog;
	}

	/**
	 * The order uses the activity's current mmPayCode, so that field must be set before
	 * initialisation completes. The init code is not checked.
	 */
	public final void onInitFinish(int code) {
		this.purchase.order(this.activity, activity.mmPayCode, this);
		return;
	}

	public final void onBillingFinish(int code, HashMap info) {
		Log.d("DGCPaymentLibraryActivity", "billing finish, status code = " + code);
		String appendString = "\u8ba2\u8d2d\u7ed3\u679c\uff1a\u8ba2\u8d2d\u6210\u529f";
		// The dialog is dismissed before any branching, so it closes on every result code.
		this.progressDialog.dismiss();
		if (code == 102) {
			// Only LeftDay, OrderId, Paycode and TradeID values that are non-blank after trimming
			// are appended. A null info map leaves the base text unchanged.
			if (info != null) {
				String leftDay = (String) info.get("LeftDay");
				if ((leftDay != null) && (leftDay.trim().length() != 0)) {
					appendString = new StringBuilder(String.valueOf(appendString))
							.append(",\u5269\u4f59\u65f6\u95f4").append(" \uff1a ").append(leftDay).toString();
				}

				String orderId = (String) info.get("OrderId");
				if ((orderId != null) && (orderId.trim().length() != 0)) {
					appendString = new StringBuilder(String.valueOf(appendString)).append(",OrderID").append(" \uff1a ")
							.append(orderId).toString();
				}

				String payCode = (String) info.get("Paycode");
				if ((payCode != null) && (payCode.trim().length() != 0)) {
					appendString = new StringBuilder(String.valueOf(appendString)).append(",Paycode:").append(payCode)
							.toString();
				}

				String tradeId = (String) info.get("TradeID");
				if ((tradeId != null) && (tradeId.trim().length() != 0)) {
					appendString = new StringBuilder(String.valueOf(appendString)).append(",tradeID:").append(tradeId)
							.toString();
				}
			}
			activity.notifyPaymentTransactionSuccess();
			return;
		} else if (code == 104) {
			// the item has already been purchased
			if ("true".equalsIgnoreCase(activity.isActive)) {
				activity.sdkInternal.markActivated();
			}

			activity.notifyPaymentTransaction(111);
			activity.showMessage("\u5df2\u8d2d\u4e70\u8fc7\u8be5\u9053\u5177\uff0c\u8c22\u8c22");
		} else {
			String failMessage = "\u8ba2\u8d2d\u5931\u8d25\uff1a" + Purchase.getReason(code);
			activity.showMessage(failMessage);
			DGCPaymentActivity.notifyPaymentTransactionFailed(activity);
		}
	}

	public final void onUnsubscribeFinish(int code) {
	}

	public final void onQueryFinish(int code, HashMap info) {
	}

	public final void onBeforeApply() {
	}

	public final void onAfterApply() {
	}

	public final void onBeforeDownload() {
	}

	public final void onAfterDownload() {
	}
}
