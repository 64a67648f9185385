/*
 * Shows a short message to the user as a Toast on the library's app context, or writes it to the
 * log when the show_toast config is false.
 */
package com.talvetro.lib.internal;

import android.widget.Toast;

import com.talvetro.lib.utils.LogUtil;

final class ToastTask implements Runnable {

    private LibraryImpl library;
    private final String message;

    ToastTask(final LibraryImpl library, final String message) {
        this.library = library;
        this.message = message;
    }

    @Override
    public final void run() {
        // The comparison ignores case, so any value other than "false" (for example "FALSE" hides
        // it, "no" shows it) displays the toast.
        if (!library.getConfig("show_toast").equalsIgnoreCase("false")) {
            Toast.makeText(library.appContext, message, Toast.LENGTH_SHORT).show();
        } else {
            LogUtil.i("LibraryImpl", message);
        }
    }
}
