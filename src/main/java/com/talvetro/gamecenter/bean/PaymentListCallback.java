/*
 * Forwards the result of a payment check to a caller's AuthCallback, treating the result as a
 * List. A null listener turns both success and failure into no-ops.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

import java.util.List;

final class PaymentListCallback implements AuthCallback {
	private final AuthCallback listener;

	PaymentListCallback(AuthCallback listener) {
		this.listener = listener;
	}

	public final void onSuccess(Object result) {
		if (this.listener != null) {
			this.listener.onSuccess((List) result);
		}
	}

	public final void onFail(ResponseError e) {
		if (this.listener != null) {
			this.listener.onFail(e);
		}
	}
}
