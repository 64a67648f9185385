/*
 * Turns a cancel of the login dialog into onLoginCanceled on the game's login listener.
 * ShowLoginDialogRunnable registers it on the dialog. With no listener, cancelling does nothing.
 */
package com.talvetro.gamecenter.core;

import android.content.DialogInterface;

import com.talvetro.gamecenter.DGC;

final class LoginDialogCancelListener implements DialogInterface.OnCancelListener {
    private final DGC.LoginListener listener;

    private ShowLoginDialogRunnable owner;

    LoginDialogCancelListener(final ShowLoginDialogRunnable showRunnable,
            final DGC.LoginListener loginListener) {
        this.listener = loginListener;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (listener != null) {
            listener.onLoginCanceled();
        }
    }
}
