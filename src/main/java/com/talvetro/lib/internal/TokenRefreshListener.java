/*
 * Finishes the token refresh that CredentialsRetryPolicy starts after a 401. On success it stores
 * the new session on the task's library and re-runs loginAsync with the original callback and init
 * flag. On failure it plays the part AccountVerifyTask skipped for that 401: it schedules a
 * background retry for the library's own init login and reports the error to the callback.
 */
package com.talvetro.lib.internal;

import com.talvetro.lib.oauth.Request;

final class TokenRefreshListener implements Request.CallbackListener {

    private CredentialsRetryPolicy parent;
    private final LibraryImpl.AdAccountCallback callback;
    private final boolean init;

    TokenRefreshListener(final CredentialsRetryPolicy parent, final LibraryImpl.AdAccountCallback callback, final boolean init) {
        this.parent = parent;
        this.callback = callback;
        this.init = init;
    }

    @Override
    public final void onSuccess(final String sessionId, final String sessionSecret) {
        parent.task.library.setSessionId(sessionId);
        parent.task.library.setSessionSecret(sessionSecret);
        parent.task.library.onSessionChanged(sessionId, sessionSecret);
        if (parent.task.library.loginListener != null) {
            final LibraryListener listener = parent.task.library.loginListener;
        }
        // The login reruns with the callback and init flag of the failed verify, passing false as
        // the last argument.
        parent.task.library.loginAsync(callback, init, false);
    }

    @Override
    public final void onFailure(final ResponseError error) {
        // As in AccountVerifyTask, a retry is scheduled only for an init login that uses the
        // library's own login callback.
        if (init && callback == parent.task.library.loginCallback) {
            parent.task.library.setBackgroundLogging(false);
            parent.task.library.scheduleRetryLogin();
        }
        if (callback != null) {
            callback.onAccountReceived(error);
        }
    }
}
