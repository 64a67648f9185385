/*
 * Receives the session id and secret from a login request. On success it stores the pair in
 * DGCInternal, marks auto login done and completes the login for the captured open id. On failure
 * it counts the failure, turns background logging off and reports the failure to the game's
 * listener.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.oauth.Request;

/**
 * The login result received listener.
 */
final class LoginTokenCallback implements Request.CallbackListener {
    private final String openId;

    private final DGC.LoginListener listener;

    private DGCInternal internal;

    LoginTokenCallback(final DGCInternal paramDGCInternal,
            final String paramString, final DGC.LoginListener paramLoginListener) {
        this.internal = paramDGCInternal;
        this.openId = paramString;
        this.listener = paramLoginListener;
    }

    @Override
    public final void onSuccess(final String sessionId, final String sessionSecret) {
        // onSessionChanged learns of the new pair before the setters store it.
        internal.onSessionChanged(sessionId, sessionSecret);
        internal.setSessionId(sessionId);
        internal.setSessionSecret(sessionSecret);
        internal.setAutoLoginDone(true);
        DGCInternal.completeLogin(internal, openId, listener);
    }

    @Override
    public final void onFailure(final ResponseError error) {
        internal.loginFailCount++;
        internal.setBackgroundLogging(false);
        DGCInternal.notifyLoginFailed(internal, listener);
    }
}
