/*
 * Turns the generic success of a create-payment request into onPaymentSuccess by casting the
 * result to Payment. Failures go to onFail, and a null listener ignores both.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class PaymentResultCallback implements AuthCallback {
	private final Payment.PaymentCallback listener;

	PaymentResultCallback(Payment.PaymentCallback listener) {
		this.listener = listener;
	}

	public final void onSuccess(Object result) {
		if (this.listener != null) {
			this.listener.onPaymentSuccess((Payment) result);
		}
	}

	public final void onFail(ResponseError e) {
		if (this.listener != null) {
			this.listener.onFail(e);
		}
	}
}
