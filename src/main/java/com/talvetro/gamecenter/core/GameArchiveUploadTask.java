/*
 * Sends a byte array as a "text/plain" upload to "players/upload_game_archive", with the key name
 * as the only request parameter. The outcome goes to a GameArchiveUploadCallback, which informs
 * the listener given here.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.lib.internal.Net;

import java.util.HashMap;

final class GameArchiveUploadTask
  implements Runnable
{
  private final String keyName;
  private final byte[] data;
  private final DGCDelegate.StoreGameDocumentListener listener;
  private DGCInternal internal;

  GameArchiveUploadTask(DGCInternal internal, String keyName, byte[] data, DGCDelegate.StoreGameDocumentListener listener)
  {
    this.keyName = keyName;
    this.data = data;
    this.listener = listener;
  }

  @Override
  public final void run()
  {
    HashMap params = new HashMap();
    params.put("keyname", this.keyName);
    Net.upload("text/plain", this.data, "players/upload_game_archive", 257, params, new GameArchiveUploadCallback(this, this.listener));
  }
}
