/*
 * Reports the result of an account login to its listener and keeps sinaLoggedIn in step with it.
 * An error clears the flag and reports a failure. A result sets the flag and passes on the player.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.ResponseError;

final class SinaLoginResultHandler implements LibraryImpl.AdAccountCallback {
    private final DGC.OnSinaLoginListener listener;

    private DGCInternal internal;

    SinaLoginResultHandler(final DGCInternal paramDGCInternal, final DGC.OnSinaLoginListener paramOnSinaLoginListener) {
        this.internal = paramDGCInternal;
        this.listener = paramOnSinaLoginListener;
    }

    @Override
    public final void onAccountReceived(final ResponseError error) {
        internal.sinaLoggedIn = false;

        if (listener != null) {
            listener.onLoginFailed();
        }
    }

    @Override
    public final void onAdReceived(final LoginResult loginResult) {
        // The flag is set before the listener is called, so the listener already sees it as true.
        internal.sinaLoggedIn = true;
        if (listener != null) {
            listener.onLoginSucceeded(loginResult.player);
        }
    }
}
