/*
 * Handles the server response that supplies the open id and session id after a login. On success
 * it posts a LoginCompleteRunnable through DGCInternal. On failure it shows a toast and reports
 * the failed login.
 */
package com.talvetro.gamecenter.core;

import android.util.Log;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.bean.SocialLoginId;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

/**
 * The login response callback.
 */
final class LoginResponseHandler implements AuthCallback {
    private final DGC.LoginListener listener;

    private final Player player;

    private final String account;

    private final DGCInternal dgcInternal;

    private DGCInternal internal;

    LoginResponseHandler(final DGCInternal internal, final DGCInternal dgcInternal,
            final DGC.LoginListener listener, final Player player, final String account) {
        this.internal = internal;
        this.dgcInternal = dgcInternal;
        this.listener = listener;
        this.player = player;
        this.account = account;
    }

    @Override
    public final void onSuccess(final Object resp) {
        if (ServerConfig.debugEnabled) {
            Log.i("DGCInternal", "Open id & session id are got.");
        }

        final SocialLoginId loginId = (SocialLoginId) resp;
        // The listener call is posted rather than made here, so it runs wherever postRunnable
        // delivers it and not on the thread that delivered the response.
        internal.postRunnable(new LoginCompleteRunnable(this, listener, player,
                account, dgcInternal, loginId));
    }

    @Override
    public final void onFail(final ResponseError error) {
        // The toast text is the localized login_fail string, then a comma and a space, then the
        // message mapped from this error. The toast is made before the listener is notified.
        internal.makeToast(new StringBuilder(String.valueOf(dgcInternal.getString("login_fail"))).append(", ").append(dgcInternal.getErrorMessage(error)).toString());
        DGCInternal.notifyLoginFailed(internal, listener);
    }
}
