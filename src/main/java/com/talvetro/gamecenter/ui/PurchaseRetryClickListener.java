/*
 * Retry button handler that records click event "102" first. On an active screen it asks the SDK
 * to retry. Otherwise it closes the screen and reports a failure with error code 19 to the current
 * delegate.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.payment.PaymentDelegate;
import com.talvetro.gamecenter.payment.PaymentError;
import com.talvetro.analytics.ClickTracker;

final class PurchaseRetryClickListener implements View.OnClickListener {
	
	private PurchageActivity activity;
	
	PurchaseRetryClickListener(PurchageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ClickTracker.trackEvent("102");
		if (activity.isActive) {
			activity.mInternal.handleRetry(activity);
		} else {
			activity.finish();
			
			PaymentDelegate delegate = PaymentAPI.getInstance(activity).getDelegate();
			if (delegate != null) {
				// Both overloads receive error 19 for activity.item; the second also carries
				// extraInfo, serverId and an empty string.
				delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(activity.item),
						new PaymentError(19));
				
				delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(activity.item),
						activity.extraInfo,
						activity.serverId,
						"",
						new PaymentError(19));
			}
		}
		
	}	
}
