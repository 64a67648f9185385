/*
 * Forwards the result of a followers request to an optional DGC.getFollowersCallback: a failure
 * becomes text from DGCInternal.getErrorMessage, and a success result is cast to PlayerList, so
 * the request must deliver that type.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.PlayerList;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.AuthCallback;

final class FollowersCallback
  implements AuthCallback
{
  private DGCInternal internal = null;
  private final DGC.getFollowersCallback callback;

  FollowersCallback(DGCInternal internal, DGC.getFollowersCallback callback)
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
      this.callback.onFollowersGot((PlayerList)result);
  }
}
