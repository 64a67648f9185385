package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGCDelegate;

/**
 * Runnable that reports a game property fetch with no data, calling onGamePropertyFetched with
 * null when a delegate is present.
 */
final class GamePropertyFetchNotifier
  implements Runnable
{
  private DGCInternal internal = null;
  private final DGCDelegate delegate;

  GamePropertyFetchNotifier(DGCInternal internal, DGCDelegate delegate)
  {
    this.delegate = delegate;
  }

  @Override
  public final void run()
  {
    if (this.delegate != null)
      this.delegate.onGamePropertyFetched(null);
  }
}
