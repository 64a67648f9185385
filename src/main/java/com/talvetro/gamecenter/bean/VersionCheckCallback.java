/*
 * Adapts an AuthCallback to a PaymentMethod.ResultCallback for the version request. If the wrapped
 * callback is null, both handlers do nothing.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class VersionCheckCallback implements AuthCallback {

    private final PaymentMethod.ResultCallback callback;

    VersionCheckCallback(PaymentMethod.ResultCallback cb) {
        callback = cb;
    }

    @Override
    public final void onSuccess(Object data) {
        if (callback != null) {
            // the success result is not forwarded
            PaymentMethod.ResultCallback result = callback;
        }
    }

    @Override
    public final void onFail(ResponseError error) {
        // The ResponseError reaches the caller's onFail unchanged.
        if (callback != null) {
            callback.onFail(error);
        }
    }
}
