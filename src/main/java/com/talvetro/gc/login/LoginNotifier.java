package com.talvetro.gc.login;

import com.talvetro.gamecenter.core.DGCInternal;

/**
 * Tells the SDK's login listeners that a player logged in through the login dialog, as a
 * background login does.
 */
public final class LoginNotifier {
    private LoginNotifier() {
    }

    public static void notifyLoggedIn() {
        DGCInternal.getInstance().notifyPlayerUpdate();
    }
}
