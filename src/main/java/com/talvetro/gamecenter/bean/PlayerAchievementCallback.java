/*
 * Adapts an AuthCallback outcome to an UpdateCallback. Success calls onUpdated and discards the
 * result object, while failure forwards the error unchanged. A null callback turns both paths into
 * no-ops.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class PlayerAchievementCallback implements AuthCallback {

  private final PlayerAchievement.UpdateCallback callback;

  PlayerAchievementCallback(PlayerAchievement.UpdateCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onSuccess(Object result) {
    if (callback != null) {
      callback.onUpdated();
    }
  }

  @Override
  public final void onFail(ResponseError error) {
    if (callback != null) {
      callback.onFail(error);
    }
  }

}
