/*
 * Reports a game archive upload to an optional StoreGameDocumentListener: true with an empty
 * string on success, false with the error's message field on failure. The success result object
 * itself is not passed on.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.AuthCallback;

final class GameArchiveUploadCallback
  implements AuthCallback
{
  private final DGCDelegate.StoreGameDocumentListener listener;
  private GameArchiveUploadTask task;

  GameArchiveUploadCallback(GameArchiveUploadTask task, DGCDelegate.StoreGameDocumentListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void onFail(ResponseError error)
  {
    if (this.listener != null)
      this.listener.storeGameDocumentCallBack(false, error.message);
  }

  @Override
  public final void onSuccess(Object result)
  {
    if (this.listener != null)
      this.listener.storeGameDocumentCallBack(true, "");
  }
}
