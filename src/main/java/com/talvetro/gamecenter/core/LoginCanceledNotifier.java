package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;

/**
 * Runnable that delivers a login cancellation to an optional DGC.LoginListener by calling its
 * onLoginCanceled on whichever thread runs it.
 */
final class LoginCanceledNotifier
  implements Runnable
{
  private DGCInternal internal = null;
  private final DGC.LoginListener listener;

  LoginCanceledNotifier(DGCInternal internal, DGC.LoginListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void run()
  {
    if (this.listener != null)
      this.listener.onLoginCanceled();
  }
}
