/*
 * Cancel listener for the purchase loading dialog. It hides the SDK loading indicator, then
 * decides whether to close the screen and report a failed purchase to the delegate.
 */
package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;

import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.payment.PaymentDelegate;
import com.talvetro.gamecenter.payment.PaymentError;
import com.talvetro.gamecenter.resource.Item;

final class PurchaseCancelListener implements DialogInterface.OnCancelListener {
	
	private PurchageActivity activity;
	private final PaymentDelegate delegate;
	private final Item item;

	PurchaseCancelListener(PurchageActivity activity, PaymentDelegate delegate, Item item) {
		this.activity = activity;
		this.delegate = delegate;
		this.item = item;
	}
	
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.mInternal.dismissLoading();
		// An active screen closes without notifying anyone. Otherwise, for example with one
		// product, the screen closes and the delegate hears twice. With three products the screen
		// stays open and nothing is reported.
		if (activity.isActive) {
			activity.finish();
		} else {
			if (activity.products.size() == 1) {
				activity.finish();
				if (delegate != null && item != null) {
					delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(item),
							new PaymentError(-1));
					
					// The second overload adds extraInfo, serverId and null, with the same error
					// code -1.
					delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(item),
							activity.extraInfo, activity.serverId,
							null,
							new PaymentError(-1));
				}
			}
		}
	}
}
