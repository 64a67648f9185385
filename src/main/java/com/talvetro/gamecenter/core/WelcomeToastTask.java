package com.talvetro.gamecenter.core;

import android.widget.Toast;

import com.talvetro.gamecenter.resource.LoginResult;

/**
 * Shows a short toast on the thread that runs it: the player's nickname joined directly with the
 * text DGCInternal returns for "WELCOME_TO_ZONE". UserLoginListener posts it to the UI thread
 * after login.
 */
final class WelcomeToastTask
  implements Runnable
{
  private final LoginResult playerInfo;
  private UserLoginListener loginListener;

  WelcomeToastTask(UserLoginListener loginListener, LoginResult loginResult)
  {
    this.loginListener = loginListener;
    this.playerInfo = loginResult;
  }

  @Override
  public final void run()
  {
    Toast.makeText(this.loginListener.internal.getAppContext(), this.playerInfo.player.nickname + this.loginListener.internal.getString("WELCOME_TO_ZONE"), Toast.LENGTH_SHORT).show();
  }
}
