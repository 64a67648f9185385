package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGCDelegate;

/**
 * Runnable that carries one property upload result to the delegate's onGamePropertySetFinish;
 * DevPropertySyncTask posts one per player to the UI thread when notification is enabled.
 */
final class GamePropertySetNotifier
  implements Runnable
{
  private final boolean success;
  private final DGCDelegate delegate;
  private DevPropertySyncTask task;

  GamePropertySetNotifier(DevPropertySyncTask task, DGCDelegate delegate, boolean success)
  {
    this.delegate = delegate;
    this.success = success;
  }

  @Override
  public final void run()
  {
    if (this.delegate != null)
      this.delegate.onGamePropertySetFinish(this.success);
  }
}
