/*
 * Callback for a settings sync: both success callbacks log and then queue the friends and global
 * leaderboard fetches on the shared ApiCallQueue, while a failure only logs its code.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.lib.utils.LogUtil;

final class SettingsSyncListener extends OfflineSyncManager.Callback {
    private DGCInternal internal;

    SettingsSyncListener(DGCInternal dgcInternal) {
        this.internal = dgcInternal;
    }

    @Override
    public final void onSyncSucceeded() {
        LogUtil.i("DGCInternal", "Sync settings completed.");
        ApiCallQueue.getInstance().postMessage("fetchFriendsLeaderboard");
        ApiCallQueue.getInstance().postMessage("fetchGlobalLeaderboard");
    }

    @Override
    public final void onSyncCompleted() {
        LogUtil.i("DGCInternal", "Sync settings onSyncSucceeded.");
        ApiCallQueue.getInstance().postMessage("fetchFriendsLeaderboard");
        ApiCallQueue.getInstance().postMessage("fetchGlobalLeaderboard");
    }

    @Override
    public final void onSyncFailed(int code) {
        // Only the code is logged here, so no leaderboard fetch is queued after a failed sync.
        LogUtil.e("DGCInternal", "Sync settings failed, code: " + code);
    }
}
