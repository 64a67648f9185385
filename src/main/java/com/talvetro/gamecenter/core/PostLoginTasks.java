package com.talvetro.gamecenter.core;

/**
 * What follows a login made in the login dialog: the same syncs and uploads as after a
 * background login.
 */
final class PostLoginTasks {
    private PostLoginTasks() {
    }

    static void start() {
        DGCInternal internal = DGCInternal.getInstance();
        internal.syncManager.init(internal.syncConfig);
        internal.syncManager.reset();
        internal.syncManager.start();
        internal.syncAfterLogin();
        internal.uploadAfterLogin();
    }
}
