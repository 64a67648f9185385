package com.talvetro.gamecenter.core;

import android.widget.Toast;

/**
 * Shows a short toast with the given message on the app context.
 */
final class ShowToastRunnable implements Runnable {
    private final String message;

    private DGCInternal internal;

    ShowToastRunnable(final DGCInternal paramDGCInternal, final String paramString) {
        this.internal = paramDGCInternal;
        this.message = paramString;
    }

    @Override
    public final void run() {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(internal.getAppContext(), message, 0).show();
    }
}
