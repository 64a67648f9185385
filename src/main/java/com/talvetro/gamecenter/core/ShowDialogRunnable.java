/*
 * Shows a LoginDialog of the given style on the current activity. The caller's DialogListener is
 * set as the dialog's listener, and through DialogCancelListener it also hears a cancel. Callers
 * can post this Runnable instead of showing the dialog themselves.
 */
package com.talvetro.gamecenter.core;

import android.view.WindowManager;

import com.talvetro.gamecenter.ui.LoginDialog;

final class ShowDialogRunnable implements Runnable {
    private final int style;

    private final LoginDialog.DialogListener listener;

    private DGCInternal internal;

    ShowDialogRunnable(final DGCInternal paramDGCInternal, final int paramInt, final LoginDialog.DialogListener paramDialogListener) {
        this.internal = paramDGCInternal;
        this.style = paramInt;
        this.listener = paramDialogListener;
    }

    @Override
    public final void run() {
        final LoginDialog dialog = new LoginDialog(internal.getCurrentActivity(), "", style);

        dialog.setDialogListener(listener);
        dialog.setOnCancelListener(new DialogCancelListener(this, listener));

        try {
            // A BadTokenException from show is dropped, and in that case no dialog appears.
            dialog.show();
        } catch (final WindowManager.BadTokenException localBadTokenException) {
            // do nothing when BadTokenException caught
        }
    }
}
