/*
 * Builds and shows a LoginDialog with style 1 and an empty message. SinaLoginDialogCallback
 * handles success and SinaLoginDialogCancelListener handles a cancel. The callback reaches
 * DGCInternal through this runnable's internal field.
 */
package com.talvetro.gamecenter.core;

import android.app.Activity;
import android.view.WindowManager;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.ui.LoginDialog;

final class ShowSinaLoginDialogRunnable implements Runnable {
    private final Activity activity;

    private final DGC.OnSinaLoginListener listener;

    DGCInternal internal;

    ShowSinaLoginDialogRunnable(final DGCInternal paramDGCInternal,
            final Activity paramActivity, final DGC.OnSinaLoginListener paramOnSinaLoginListener) {
        this.internal = paramDGCInternal;
        this.activity = paramActivity;
        this.listener = paramOnSinaLoginListener;
    }

    @Override
    public final void run() {
        final LoginDialog dialog = new LoginDialog(activity, "", 1);

        dialog.setLoginListener(new SinaLoginDialogCallback(this, listener));
        dialog.setOnCancelListener(new SinaLoginDialogCancelListener(this, listener));

        try {
            // If show throws BadTokenException, the exception is ignored and the listener receives
            // no result.
            dialog.show();
        } catch (final WindowManager.BadTokenException localBadTokenException) {
            // do nothing when BadTokenException caught
        }
    }
}
