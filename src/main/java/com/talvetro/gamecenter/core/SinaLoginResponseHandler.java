/*
 * Takes the token pair from a social login and stores it as the session. It then starts a second,
 * asynchronous login with SinaTokenLoginHandler to finish the login. On failure it tells the
 * listener and clears sinaLoggedIn.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.bean.SocialLoginInfo;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class SinaLoginResponseHandler implements AuthCallback {
    final DGCInternal internal;

    private final DGC.OnSinaLoginListener listener;

    SinaLoginResponseHandler(final DGCInternal paramDGCInternal, final DGC.OnSinaLoginListener paramOnSinaLoginListener) {
        this.internal = paramDGCInternal;
        this.listener = paramOnSinaLoginListener;
    }

    @Override
    public final void onSuccess(final Object response) {
        SocialLoginInfo info = (SocialLoginInfo) response;
        // The session id and secret are stored, and auto login is marked done, before loginAsync
        // is called.
        DGCInternal.getInstance().setSessionId(info.tokenKey);
        DGCInternal.getInstance().setSessionSecret(info.tokenSecret);
        internal.setAutoLoginDone(true);
        internal.onSessionChanged(info.tokenKey, info.tokenSecret);
        internal.loginAsync(new SinaTokenLoginHandler(this, listener), true, false);
    }

    @Override
    public final void onFail(final ResponseError error) {
        if (listener != null) {
            listener.onLoginFailed();
        }

        internal.sinaLoggedIn = false;
    }
}
