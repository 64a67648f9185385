/*
 * Maps the outcome of an authenticated call onto a payment result listener and does nothing when
 * no listener was given. Network and timeout errors are matched by identity against the
 * ResponseParser constants, and any other error is rebuilt with its localized message.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.bean.PaymentMethod;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseParser;
import com.talvetro.lib.internal.ResponseError;

final class ErrorReportCallback implements AuthCallback {
	private final PaymentMethod.ResultCallback listener;
	private DGCInternal internal;

	ErrorReportCallback(DGCInternal internal, PaymentMethod.ResultCallback listener) {
		this.internal = internal;
		this.listener = listener;
	}

	@Override
	public final void onSuccess(Object result) {
		if (listener != null) {
			PaymentMethod.ResultCallback callback = listener;
		}
	}

	@Override
	public final void onFail(ResponseError error) {
		if (listener != null) {
			// The message is localized once up front so the rebuilt error below can carry it.
			String s = internal.getErrorMessage(error);
			// This is a reference comparison, so only the shared constant instances take this
			// branch, not other errors with equal codes.
			if (error == ResponseParser.NETWORK_ERROR || error == ResponseParser.TIMEOUT_ERROR) {
				PaymentMethod.ResultCallback callback = listener;
			} else {
				// Other errors are copied into a new ResponseError carrying the localized message in
				// place of the raw one.
				ResponseError error1 = new ResponseError();
				error1.code = error.code;
				error1.message = s;

				try {
					PaymentMethod.ResultCallback callback = listener;
					error1.generate().toString();
				} catch (Exception exception) {
					PaymentMethod.ResultCallback callback = listener;
				}
			}
		}
	}

}
