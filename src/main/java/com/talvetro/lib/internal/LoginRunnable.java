package com.talvetro.lib.internal;

/**
 * Starts a background login.
 */
final class LoginRunnable implements Runnable {
    private final LibraryImpl library;

    LoginRunnable(LibraryImpl library) {
        this.library = library;
    }

    @Override
    public void run() {
        library.loginInBackground();
    }
}
