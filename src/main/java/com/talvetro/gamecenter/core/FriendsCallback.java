/*
 * Forwards the result of a friends request to an optional DGC.getFriendsCallback: a failure
 * becomes text from DGCInternal.getErrorMessage, and a success result is cast to PlayerList, so
 * the request must deliver that type.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.PlayerList;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.AuthCallback;

final class FriendsCallback
  implements AuthCallback
{
  private final DGC.getFriendsCallback callback;
  private DGCInternal internal = null;

  FriendsCallback(DGCInternal internal, DGC.getFriendsCallback callback)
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
      this.callback.onFriendsGot((PlayerList)result);
  }
}
