/*
 * Completes the login that SinaLoginResponseHandler starts and reports the outcome to the
 * listener. It records the outcome in sinaLoggedIn, which it reaches through that handler.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.ResponseError;

final class SinaTokenLoginHandler implements LibraryImpl.AdAccountCallback {
    private final DGC.OnSinaLoginListener listener;

    private SinaLoginResponseHandler owner;

    SinaTokenLoginHandler(final SinaLoginResponseHandler callback, final DGC.OnSinaLoginListener sinaLoginListener) {
        this.owner = callback;
        this.listener = sinaLoginListener;
    }

    @Override
    public final void onAccountReceived(final ResponseError error) {
        // In both methods the listener is told before the flag changes, the reverse of
        // SinaLoginResultHandler, so during the callback the flag still holds its old value.
        if (listener != null) {
            listener.onLoginFailed();
        }
        owner.internal.sinaLoggedIn = false;
    }

    @Override
    public final void onAdReceived(final LoginResult loginResult) {
        if (listener != null) {
            listener.onLoginSucceeded(loginResult.player);
        }
        owner.internal.sinaLoggedIn = true;

    }
}
