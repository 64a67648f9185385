/*
 * Finishes an account login once the account result arrives. A failure only reports the failed
 * login. A success restarts the offline sync manager, syncs the plugin with the current activity,
 * sets up the static and login state, records the player id, and then passes the result to
 * DGCInternal.handleLoginResult.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.apiplugin.WcgPlugin;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.ResponseError;

final class LoginResultHandler implements LibraryImpl.AdAccountCallback {
    private final DGC.LoginListener listener;

    private final String userId;

    private DGCInternal internal;

    LoginResultHandler(final DGCInternal paramDGCInternal,
            final DGC.LoginListener paramLoginListener, final String paramString) {
        this.internal = paramDGCInternal;
        this.listener = paramLoginListener;
        this.userId = paramString;
    }

    @Override
    public final void onAccountReceived(final ResponseError error) {
        DGCInternal.notifyLoginFailed(internal, listener);
    }

    @Override
    public final void onAdReceived(final LoginResult loginResult) {
        OfflineSyncManager updater = internal.syncManager;
        // Every successful login runs init, reset and start on the sync manager, in that order.
        updater.init(internal.syncConfig);
        updater.reset();
        updater.start();
        WcgPlugin.load().syncActivity(internal.getCurrentActivity());
        internal.initStatic();
        DGCInternal.finishLoginSetup(internal);
        // The current user id is set before handleLoginResult runs, so that call already has the
        // new player's id.
        internal.setCurrentUserId(loginResult.player.id);
        DGCInternal.handleLoginResult(internal, loginResult, userId, listener);
    }
}
