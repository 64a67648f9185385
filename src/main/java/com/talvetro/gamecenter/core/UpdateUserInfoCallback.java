/*
 * After a successful user-info update, copies the submitted values into the cached Player from
 * DGCInternal and notifies the optional callback; on failure only the callback is told, with text
 * from getErrorMessage. The properties map sent with the request decides what is copied: a value
 * is applied only when its key is present, so fields not sent keep their cached values.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.AuthCallback;

import java.util.Date;
import java.util.HashMap;

final class UpdateUserInfoCallback
  implements AuthCallback
{
  /**
   * Values as submitted; each one is used only when its key is in properties.
   */
  private final int gender;
  private final String nickname;
  private final HashMap properties;
  private final Date birthdate;
  private final DGC.updateUserInfoCallback callback;
  private final String message;
  private DGCInternal internal = null;

  UpdateUserInfoCallback(DGCInternal internal, HashMap properties, String nickname, int gender, Date birthdate, String message, DGC.updateUserInfoCallback callback)
  {
    this.internal = internal;
    this.properties = properties;
    this.nickname = nickname;
    this.gender = gender;
    this.birthdate = birthdate;
    this.message = message;
    this.callback = callback;
  }

  @Override
  public final void onFail(ResponseError error)
  {
    if (this.callback != null)
      this.callback.onFailed(this.internal.getErrorMessage(error));
  }

  @Override
  public final void onSuccess(Object result)
  {
    Player player = this.internal.getPlayer();
    if (this.properties.containsKey("nickname"))
      player.nickname = this.nickname;
    if (this.properties.containsKey("gender"))
      player.gender = this.gender;
    // The birthday changes only when a non-null Date was given, even if the key was sent.
    if ((this.properties.containsKey("birthdate")) && (this.birthdate != null))
      player.birthday = new Date(1000L * this.birthdate.getTime());
    if (this.properties.containsKey("message"))
      player.message = this.message;
    if (this.callback != null)
      this.callback.onUserInfoUpdated();
  }
}
