/*
 * Shows a short toast on the application context. Its text comes from String.format on the stored
 * format and arguments, applied when the runnable runs.
 */
package com.talvetro.gamecenter.core;

import android.widget.Toast;

final class ShowFormattedToastRunnable implements Runnable {
    private final String format;

    private final Object[] args;

    private DGCInternal internal;

    ShowFormattedToastRunnable(final DGCInternal paramDGCInternal,
            final String paramString, final Object[] paramArrayOfObject) {
        this.internal = paramDGCInternal;
        this.format = paramString;
        this.args = paramArrayOfObject;
    }

    @Override
    public final void run() {
        // A format that does not fit the arguments throws here, on the running thread.
        Toast.makeText(internal.getAppContext(), String.format(format, args), Toast.LENGTH_SHORT).show();
    }
}
