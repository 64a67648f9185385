/*
 * Handles a successful login from the dialog that ShowLoginDialogRunnable builds. It announces the
 * login, brings the shared DGCInternal state up to date and starts the post-login tasks. Only then
 * does it pass the player and ids to the game's listener.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.ui.LoginDialog;
import com.talvetro.gc.login.LoginNotifier;

final class LoginDialogCallback implements
        LoginDialog.LoginSuccessListener {
    private final DGC.LoginListener listener;

    private final String message;

    private ShowLoginDialogRunnable owner;

    LoginDialogCallback(final ShowLoginDialogRunnable showRunnable,
            final DGC.LoginListener loginListener, final String message) {
        this.owner = showRunnable;
        this.listener = loginListener;
        this.message = message;

    }

    @Override
    public final void onLogin(final Player player,
            final String deviceId, final String accountId,
            final String accountName) {
        LoginNotifier.notifyLoggedIn();

        // These setup calls run before PostLoginTasks.start() and before the listener is called,
        // so the internal state is in place first.
        owner.internal.onNetworkChanged(false);
        owner.internal.initStatic();
        DGCInternal.finishLoginSetup(owner.internal);

        PostLoginTasks.start();
        if (listener != null) {
            listener.onUserLoggedIn(player, message, deviceId, accountId, accountName);
        }
    }
}
