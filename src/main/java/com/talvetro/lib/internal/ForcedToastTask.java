package com.talvetro.lib.internal;

import android.widget.Toast;

/**
 * Shows a toast whatever the show_toast setting says.
 */
final class ForcedToastTask implements Runnable {
    private final LibraryImpl library;
    private final String message;

    ForcedToastTask(LibraryImpl library, String message) {
        this.library = library;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(library.appContext, message, Toast.LENGTH_SHORT).show();
    }
}
