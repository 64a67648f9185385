/*
 * Result handler for saving an order. On success it records the order id with result "1" in
 * ClickTracker and sends it. On failure it packs the order details into an OfflineOrderSaveTask
 * and runs it in the background, so the order is written to the local database.
 */
package com.talvetro.gamecenter.ui;

import android.util.Log;

import com.talvetro.gamecenter.bean.Payment;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.analytics.ClickTracker;
import com.talvetro.lib.internal.ResponseError;

final class OrderSaveCallback implements Payment.PaymentCallback {
	private PurchageActivity activity;
	private final String productId;
	private final int quantity;
	private final float price;
	private final float amount;
	private final String extraInfo;

	OrderSaveCallback(PurchageActivity activity, String productId,
			int quantity, float price, float amount, String extra) {
		this.productId = productId;
		this.quantity = quantity;
		this.price = price;
		this.amount = amount;
		extraInfo = extra;
	}

	@Override
	public final void onPaymentSuccess(Payment payment) {
		if (ServerConfig.debugEnabled)
			Log.d("test", "offline order id:" + payment.orderId);
		// addResult comes before send, so this result is part of the batch that is sent.
		ClickTracker.addResult(payment.orderId, "1");
		ClickTracker.send();
	}

	@Override
	public final void onSuccess(Object object) {
	}

	@Override
	public final void onFail(ResponseError error) {
		if (ServerConfig.debugEnabled)
			Log.d("test", "save order " + error.code + error.message);
		// The task receives copies of the product id, quantity, price, amount and extra held by
		// this callback.
		DGCInternal
				.getInstance()
				.runInBackground(
						new OfflineOrderSaveTask(this, productId, quantity,
								price, amount, extraInfo));
	}
}
