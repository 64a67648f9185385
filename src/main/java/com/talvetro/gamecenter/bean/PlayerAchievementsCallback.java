/*
 * Completes a batch achievement update. On success it notifies the caller, if there is one, and
 * then marks each posted id as posted for the current player in the offline store. On failure it
 * only forwards the error, and nothing is marked.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gc.offline.OfflineDB;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

import java.util.List;

final class PlayerAchievementsCallback implements AuthCallback {
  private final PlayerAchievement.UpdateCallback callback;
  private final List achievementIds;
  private final List postedIds;

  PlayerAchievementsCallback(PlayerAchievement.UpdateCallback callback, List achievementIds,
      List postedIds) {
    this.callback = callback;
    this.achievementIds = achievementIds;
    this.postedIds = postedIds;
  }

  @Override
  public final void onSuccess(Object result) {
    // The caller is notified before any marking happens, so an exception thrown from onUpdated
    // means the offline store is left unmarked.
    if (callback != null) {
      callback.onUpdated();
    }

    // The loop count comes from achievementIds, but entries are read from postedIds by index, so
    // postedIds needs at least as many entries. The store and the current player are looked up
    // again on every pass.
    for (int i = 0; i < achievementIds.size(); i++) {
      OfflineDB.getInstance(DGCInternal.getInstance().getAppContext()).markAchievementPosted(
          DGCInternal.getInstance().getPlayer().id,
          (String) postedIds.get(i));
    }
  }

  @Override
  public final void onFail(ResponseError error) {
    if (callback != null) {
      callback.onFail(error);
    }
  }
}
