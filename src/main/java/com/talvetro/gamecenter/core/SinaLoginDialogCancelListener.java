/*
 * Reports a cancel of the dialog that ShowSinaLoginDialogRunnable shows to its listener as a
 * failed login. Unlike the server-failure handlers, a cancel leaves sinaLoggedIn unchanged.
 */
package com.talvetro.gamecenter.core;

import android.content.DialogInterface;

import com.talvetro.gamecenter.DGC;

final class SinaLoginDialogCancelListener implements DialogInterface.OnCancelListener {
    private final DGC.OnSinaLoginListener listener;

    private ShowSinaLoginDialogRunnable owner;

    SinaLoginDialogCancelListener(final ShowSinaLoginDialogRunnable showRunnable,
            final DGC.OnSinaLoginListener onSinaLoginListener) {
        this.listener = onSinaLoginListener;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (listener != null) {
            listener.onLoginFailed();
        }
    }

}
