/*
 * Handles a successful login from the dialog that ShowSinaLoginDialogRunnable builds. It announces
 * the login, sets up the shared DGCInternal state, starts the post-login tasks and tells the
 * listener. It then sets sinaLoggedIn.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.ui.LoginDialog;
import com.talvetro.gc.login.LoginNotifier;

final class SinaLoginDialogCallback implements
        LoginDialog.LoginSuccessListener {
    private final DGC.OnSinaLoginListener listener;

    private ShowSinaLoginDialogRunnable owner;

    SinaLoginDialogCallback(final ShowSinaLoginDialogRunnable showRunnable,
            final DGC.OnSinaLoginListener onSinaLoginListener) {
        this.owner = showRunnable;
        this.listener = onSinaLoginListener;
    }

    @Override
    public final void onLogin(final Player player,
            final String accountId, final String accountName,
            final String deviceId) {
        LoginNotifier.notifyLoggedIn();

        owner.internal.onNetworkChanged(false);
        owner.internal.initStatic();
        DGCInternal.finishLoginSetup(owner.internal);
        PostLoginTasks.start();
        if (listener != null) {
            listener.onLoginSucceeded(player);
        }

        // The flag is set after the listener returns, so code inside onLoginSucceeded still sees
        // the old value.
        owner.internal.sinaLoggedIn = true;
    }
}
