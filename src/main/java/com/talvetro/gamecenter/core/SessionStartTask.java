/*
 * Starts a fresh DGCInternal.SessionTimer for the remaining session time, sessionDuration minus
 * sessionElapsed; e.g. 300 and 120 give 180.
 */
package com.talvetro.gamecenter.core;

final class SessionStartTask
  implements Runnable
{
  private DGCInternal internal = null;

  SessionStartTask(DGCInternal internal)
  {
    this.internal = internal;
  }

  @Override
  public final void run()
  {
    this.internal.sessionTimer = this.internal.new SessionTimer();
    this.internal.sessionTimer.start(this.internal.sessionDuration - this.internal.sessionElapsed);
  }
}
