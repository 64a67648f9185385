/*
 * Handles the result of posting a high score to one leaderboard. On success it marks the score as
 * posted in the offline store and toasts a confirmation unless the post is silent. On failure it
 * toasts an error only for a logged-in player on a post that is not silent.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gc.offline.OfflineDB;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.utils.LogUtil;

final class HighScorePostCallback implements AuthCallback {
	private final boolean silent;
	private final String leaderboardId;
	private DGCInternal internal;

	HighScorePostCallback(DGCInternal internal, String leaderboardId, boolean silent) {
		this.internal = internal;
		this.leaderboardId = leaderboardId;
		this.silent = silent;
	}

	@Override
	public final void onSuccess(Object result) {
		// The offline record is keyed by player id, so it is skipped when there is no current
		// player.
		if (DGC.getCurrentPlayer() != null) {
			OfflineDB.getInstance(internal.getAppContext()).markHighScorePosted(DGC.getCurrentPlayer().id,
					leaderboardId);
		}
		LogUtil.e("DGCInternal", "HighScore post suc------------sam test");
		if (!silent) {
			internal.makeToast(internal.getString("UPDATE_SCORE_SUC"));
		}
		internal.addListener((LibraryImpl.AdAccountCallback) null);
	}

	@Override
	public final void onFail(ResponseError error) {
		if (internal.isLoggedIn() && !silent) {
			// The toast text is the localized prefix, then a comma and a space, then the localized
			// error text.
			internal.makeToast(new StringBuilder(String.valueOf(internal.getString("UPDATE_SCORE_FAIL_PRE"))).append(", ").append(internal.getErrorMessage(error)).toString());
		}
	}

}
