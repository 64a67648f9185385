/*
 * Builds and shows a LoginDialog on the given activity with the given message. LoginDialogCallback
 * handles a successful login and LoginDialogCancelListener handles a cancel, and both share the
 * game's login listener. LoginDialogCallback reaches DGCInternal through this runnable's
 * package-visible internal field.
 */
package com.talvetro.gamecenter.core;

import android.app.Activity;
import android.view.WindowManager;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.ui.LoginDialog;

/**
 * A dialog runnable. A login dialog will be created.
 */
final class ShowLoginDialogRunnable implements Runnable {
    private final Activity activity;

    private final String message;

    private final DGC.LoginListener listener;

    DGCInternal internal;

    ShowLoginDialogRunnable(final DGCInternal paramDGCInternal,
                            final Activity paramActivity, final String paramString,
                            final DGC.LoginListener paramLoginListener) {
        this.internal = paramDGCInternal;
        this.activity = paramActivity;
        this.message = paramString;
        this.listener = paramLoginListener;
    }

    @Override
    public final void run() {
        final LoginDialog dialog = new LoginDialog(activity, message, -1);

        dialog.setLoginListener(new LoginDialogCallback(this, listener, message));
        dialog.setOnCancelListener(new LoginDialogCancelListener(this, listener));

        try {
            // If show throws BadTokenException, the exception is ignored, no dialog appears, and
            // neither callback fires.
            dialog.show();
        } catch (final WindowManager.BadTokenException localBadTokenException) {
            // do nothing when BadTokenException caught
        }
    }
}
