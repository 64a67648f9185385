/*
 * Background task that stores an order's details in the local OfflineDB. OrderSaveCallback.onFail
 * queues it through runInBackground after the server call fails.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gc.offline.OfflineDB;

final class OfflineOrderSaveTask implements Runnable {


	private OrderSaveCallback owner;
	private final String productId;
	private final int quantity;
	private final float price;
	private final float amount;
	private final String extraInfo;

	OfflineOrderSaveTask(OrderSaveCallback owner, String productId,
			int quantity, float price, float amount, String extra) {
		this.productId = productId;
		this.quantity = quantity;
		this.price = price;
		this.amount = amount;
		extraInfo = extra;
	}

	@Override
	public final void run() {
		// Numbers are stored as strings; for example, a price of 6.0f becomes "6.0" and a quantity
		// of 2 becomes "2". The third column is always "2".
		OfflineDB
				.getInstance(DGCInternal.getInstance().getAppContext())
				.insertPayProduct(productId, quantity + "", "2", price + "",
						amount + "", extraInfo);
	}
}
