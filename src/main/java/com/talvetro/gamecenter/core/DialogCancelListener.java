/*
 * Passes a dialog's cancel event on to a LoginDialog.DialogListener as a failed authentication.
 * ShowDialogRunnable attaches it to the dialog it shows.
 */
package com.talvetro.gamecenter.core;

import android.content.DialogInterface;

import com.talvetro.gamecenter.ui.LoginDialog;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final LoginDialog.DialogListener listener;

    private ShowDialogRunnable owner;

    DialogCancelListener(final ShowDialogRunnable showScoreDialogRunnable,
            final LoginDialog.DialogListener dialogListener) {
        this.listener = dialogListener;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // With no listener, cancelling the dialog does nothing.
        if (listener != null) {
            listener.onAuthFailed();
        }
    }
}
