/*
 * Delivers a finished login to the game's login listener as a Runnable. LoginResponseHandler posts
 * it through DGCInternal.postRunnable rather than calling the listener itself. It holds the
 * player, the account name and the social login ids that were captured when the response arrived.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.bean.SocialLoginId;
import com.talvetro.gamecenter.resource.Player;

final class LoginCompleteRunnable implements Runnable {
    private final DGCInternal internal;

    private final DGC.LoginListener listener;

    private final Player player;

    private final String account;

    private final SocialLoginId userInfo;

    private LoginResponseHandler handler;

    LoginCompleteRunnable(final LoginResponseHandler handlerInstance, final DGC.LoginListener listenerInstance,
            final Player playerInstance, final String accountName,
            final DGCInternal dgcInternal, final SocialLoginId loginInfo) {
        this.listener = listenerInstance;
        this.player = playerInstance;
        this.account = accountName;
        this.internal = dgcInternal;
        this.userInfo = loginInfo;
    }

    @Override
    public final void run() {
        if (listener != null) {
            // The game id is read from DGCInternal when the runnable runs, not when it is built.
            // The open id and session id come from the server response.
            listener.onUserLoggedIn(player, account, internal.getGameInfo().id, userInfo.openId, userInfo.sessionId);
        }
    }
}
