/*
 * Handles the reply to the high-score upload sent by OfflineDB.uploadUnpostedHighScores; on
 * success it marks the uploaded leaderboards posted for the current player, and on failure it
 * changes nothing.
 */
package com.talvetro.gc.offline;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

import java.util.List;

final class HighScoreUploadCallback implements AuthCallback {
    private final List identifiers;
    private final List leaderboardIds;
    private OfflineDB offlineDb;
    
    HighScoreUploadCallback(final OfflineDB offlineDb, final List leaderboardIds, final List identifiers) {
        this.leaderboardIds = leaderboardIds;
        this.identifiers = identifiers;
    }
    
    @Override
    public final void onFail(final ResponseError responseError) {
    }
    
    @Override
    public final void onSuccess(final Object o) {
        if (DGC.getCurrentPlayer() != null) {
            // Both lists are filled in step, so index i of identifiers names the leaderboard sent
            // at index i; without a current player nothing is marked and the rows are sent again
            // next time.
            for (int i = 0; i < this.leaderboardIds.size(); ++i) {
                OfflineDB.getInstance(DGCInternal.getInstance().getAppContext()).markHighScorePosted(DGC.getCurrentPlayer().id, (String)this.identifiers.get(i));
            }
        }
    }
}
