package com.talvetro.gamecenter.core;

import com.talvetro.lib.internal.AuthCallback;

/**
 * Delivers a successful request's parsed result to an AuthCallback when run, posted by
 * SocialLoginTask for any non-error response.
 */
final class SuccessRunnable implements Runnable {
    private SocialLoginTask request;
    private final AuthCallback listener;
    private final Object result;

    SuccessRunnable(SocialLoginTask request, AuthCallback listener, Object result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        // The result is passed as an untyped Object, so the callback must know what the parser
        // produced.
        listener.onSuccess(result);
    }
}
