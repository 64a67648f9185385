/*
 * Forwards the result of a message post to an optional DGC.postMessageCallback: a failure becomes
 * text from DGCInternal.getErrorMessage, and a success calls onMessagePost without passing on the
 * result.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.AuthCallback;

final class PostMessageCallback
  implements AuthCallback
{
  private final DGC.postMessageCallback callback;
  private DGCInternal internal = null;

  PostMessageCallback(DGCInternal internal, DGC.postMessageCallback callback)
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
      this.callback.onMessagePost();
  }
}
