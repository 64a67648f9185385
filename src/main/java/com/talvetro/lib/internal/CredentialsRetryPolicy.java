/*
 * Decides whether the account verify request is retried, allowing up to 2 retries. A 200 is never
 * retried and other codes are. A 401 with retryOnUnauthorized is not retried; it fires a token
 * refresh whose TokenRefreshListener re-runs the login or reports the error.
 */
package com.talvetro.lib.internal;

import com.talvetro.lib.http.HttpResult;
import com.talvetro.lib.http.RetryPolicy;
import com.talvetro.lib.oauth.Request;

import java.net.HttpURLConnection;

final class CredentialsRetryPolicy implements RetryPolicy {

    final AccountVerifyTask task;
    private final boolean init;
    private final LibraryImpl.AdAccountCallback callback;
    private final boolean retryOnUnauthorized;

    CredentialsRetryPolicy(final AccountVerifyTask task, final boolean retryOnUnauthorized,
                    final LibraryImpl.AdAccountCallback callback, final boolean init) {
        this.task = task;
        this.init = init;
        this.callback = callback;
        this.retryOnUnauthorized = retryOnUnauthorized;
    }

    @Override
    public final int getRetryCount() {
        return 2;
    }

    @Override
    public final boolean shouldRetry(final HttpResult response) {
        boolean retry = false;
        switch (response.statusCode) {
            // 200 leaves retry false, ending the request with its current response.
            case HttpURLConnection.HTTP_OK:
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                // shouldRetry returns false while the refresh request runs, so the verify task
                // sees this 401 and leaves the callback for the refresh listener.
                if (retryOnUnauthorized) {
                    // refresh the token; the login is retried from the listener
                    Request request = OAuthHelper
                            .create(4);
                    request.setCallback(new TokenRefreshListener(this, callback, init));
                    request.execute();
                } else {
                    // Without retryOnUnauthorized, a 401 is treated like any other failure and
                    // retried.
                    retry = true;
                }
                break;
            default:
                retry = true;
                break;
        }
        return retry;
    }
}
