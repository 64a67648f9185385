/*
 * Adapts a PaymentMethod.ResultCallback to the AuthCallback that the network layer expects.
 * Failures are passed to the wrapped callback's onFail. A null callback makes both paths no-ops.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class PaymentMethodResultCallback implements AuthCallback {
	private final PaymentMethod.ResultCallback callback;

	PaymentMethodResultCallback(PaymentMethod.ResultCallback callback) {
		this.callback = callback;
	}

	public final void onSuccess(Object result) {
		if (this.callback != null) {
			// the result is not forwarded to the callback
			PaymentMethod.ResultCallback resultCallback = this.callback;
		}
	}

	public final void onFail(ResponseError e) {
		if (this.callback != null) {
			this.callback.onFail(e);
		}
	}
}
