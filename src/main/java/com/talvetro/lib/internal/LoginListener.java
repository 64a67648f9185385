/*
 * Handles the outcome of the library's session request during login. On success it stores the new
 * session, marks auto login done, and restarts loginAsync with the library's login callback and
 * init true. On failure it increments the library's state counter, reports it with the error to
 * every listener, and schedules a background retry login.
 */
package com.talvetro.lib.internal;

import com.talvetro.lib.oauth.Request;

final class LoginListener implements Request.CallbackListener {

    private LibraryImpl library;

    LoginListener(final LibraryImpl library) {
        this.library = library;
    }

    @Override
    public final void onSuccess(final String sessionId, final String sessionSecret) {
        library.onSessionChanged(sessionId, sessionSecret);
        library.setSessionId(sessionId);
        library.setSessionSecret(sessionSecret);
        library.setAutoLoginDone(true);
        if (library.loginListener != null) {
            final LibraryListener listener = library.loginListener;
        }
        library.loginAsync(library.loginCallback, true, false);
    }

    @Override
    public final void onFailure(final ResponseError error) {
        // The counter is incremented first, so the first failure is reported to listeners as 1
        // when state starts at 0.
        library.state++;
        if (library.loginListener != null) {
            library.loginListener.onAccountRefresh(error, library.state);
        }
        for (final LibraryListener listener : library.listeners) {
            listener.onAccountRefresh(error, library.state);
        }
        // Background logging is switched off before scheduleRetryLogin.
        library.setBackgroundLogging(false);
        library.scheduleRetryLogin();
    }
}
