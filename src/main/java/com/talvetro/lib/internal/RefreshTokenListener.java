/*
 * Receives the result of an access-token refresh for a caller that holds a
 * PaymentMethod.ResultCallback. On success it updates the library's session and passes the new
 * session id to that callback. On failure it only logs when debug is enabled, and the callback is
 * not invoked.
 */
package com.talvetro.lib.internal;

import android.util.Log;

import com.talvetro.gamecenter.bean.PaymentMethod;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.oauth.Request;

final class RefreshTokenListener implements Request.CallbackListener {

    private LibraryImpl library;
    private final PaymentMethod.ResultCallback token;

    RefreshTokenListener(final LibraryImpl library, final PaymentMethod.ResultCallback token) {
        this.library = library;
        this.token = token;
    }

    @Override
    public final void onSuccess(final String sessionId, final String sessionSecret) {
        if (ServerConfig.debugEnabled) {
            Log.i("refreshAccessToken", "refresh token success!");
        }
        // The library is updated before the callback runs, so the callback already sees the new
        // session id and secret on the library.
        library.onSessionChanged(sessionId, sessionSecret);
        library.setSessionId(sessionId);
        library.setSessionSecret(sessionSecret);
        if (token != null) {
            token.onSuccess(sessionId);
        }
    }

    @Override
    public final void onFailure(final ResponseError error) {
        if (ServerConfig.debugEnabled) {
            Log.i("refreshAccessToken", "refresh token failed, " + error);
        }
    }
}
