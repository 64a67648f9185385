/*
 * Handles the result of one achievement update: a failure shows a localized error toast to a
 * logged-in player, and an update shows a toast on completion and records the achievement as
 * posted in the offline store for the current player.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.bean.PlayerAchievement;
import com.talvetro.gc.offline.OfflineDB;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.ResponseError;

final class AchievementUnlockCallback implements PlayerAchievement.UpdateCallback {
	private final float progress;
	private DGCInternal internal;
	private final String achievementId;

	AchievementUnlockCallback(DGCInternal internal, float progress, String achievementId) {
		this.internal = internal;
		this.progress = progress;
		this.achievementId = achievementId;
	}

	@Override
	public final void onFail(ResponseError error) {
		if (internal.isLoggedIn() && !"has_got_before".equals(error.message)) {
			internal.makeToast(internal.getErrorMessage(error));
		}
	}

	@Override
	public final void onSuccess(Object result) {
	}

	@Override
	public final void onUpdated() {
		// Progress at or above 1.0 counts as unlocked; a partial value such as 0.5 is recorded
		// with no toast.
		if (progress >= 1.0f) {
			internal.makeToast(internal.getString("UNLOCK_ACHIVEMENT_SUC"));
		}
		OfflineDB.getInstance(internal.getAppContext()).markAchievementPosted(DGC.getCurrentPlayer().id,
				achievementId);
		internal.addListener((LibraryImpl.AdAccountCallback) null);
	}

}
