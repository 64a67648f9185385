/*
 * Delivers a failed request's error to an AuthCallback when run, so the callback can be posted and
 * run wherever the poster chooses. SocialLoginTask builds one only when its parsed response is a
 * ResponseError.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class FailureRunnable implements Runnable {
    private SocialLoginTask request;
    private final AuthCallback listener;
    private final Object error;

    FailureRunnable(SocialLoginTask request, AuthCallback listener, Object error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public final void run() {
        // The error is cast here, so it must be a ResponseError; any other type throws
        // ClassCastException when run.
        listener.onFail((ResponseError) error);
    }
}
