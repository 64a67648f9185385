/*
 * Relays the outcome of an add-friend request to an optional DGC.addFriendCallback, turning a
 * ResponseError into text through DGCInternal on failure. On success it also increments the
 * current player's totalFriends count, whether or not a callback was supplied.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.AuthCallback;

final class AddFriendCallback
  implements AuthCallback
{
  private DGCInternal internal = null;
  private final DGC.addFriendCallback callback;

  AddFriendCallback(DGCInternal internal, DGC.addFriendCallback callback)
  {
    this.internal = internal;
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
    if (this.callback != null)
      this.callback.onFriendAdded();
    this.internal.getPlayer().totalFriends++;
  }
}
