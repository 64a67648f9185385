/*
 * Shows a fixed message as a short toast on the application context when run, so callers can post
 * it instead of showing it directly.
 */
package com.talvetro.gamecenter.core;

import android.widget.Toast;

final class ShowToastRunnable implements Runnable {
    private final String message;

    private DGCInternal internal;

    ShowToastRunnable(final DGCInternal paramDGCInternal, final String paramString) {
        this.internal = paramDGCInternal;
        this.message = paramString;
    }

    @Override
    public final void run() {
        Toast.makeText(internal.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
