/*
 * Records when a config post finished: onUpdated stores the current time under "key_post_config",
 * which UserLoginListener reads to decide when to fetch the config again; the request's own
 * success and failure callbacks do nothing.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.bean.PlayerAchievement;
import com.talvetro.lib.internal.ResponseError;

final class ConfigPostCallback
  implements PlayerAchievement.UpdateCallback
{
  private UserLoginListener loginListener = null;

  ConfigPostCallback(UserLoginListener loginListener)
  {
    this.loginListener = loginListener;
  }

  @Override
  public final void onFail(ResponseError error)
  {
  }

  @Override
  public final void onSuccess(Object result)
  {
  }

  @Override
  public final void onUpdated()
  {
    this.loginListener.internal.putLong2("key_post_config", System.currentTimeMillis());
  }
}
