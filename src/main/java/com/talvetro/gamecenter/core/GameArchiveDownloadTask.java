/*
 * Fetches a stored game document by name: it asks the server for the archive URL, lets DGCInternal
 * parse it, downloads the bytes and reports through the optional listener on the thread running
 * this task. The listener gets true with the bytes only when every step succeeds; a request error,
 * a parse exception, an invalid URL or a null download each give false with null.
 */
package com.talvetro.gamecenter.core;

import android.webkit.URLUtil;

import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.Net;

import java.util.HashMap;

final class GameArchiveDownloadTask
  implements Runnable
{
  private final String documentName;
  private final DGCDelegate.DownloadGameDocumentListener listener;
  private DGCInternal internal = null;

  GameArchiveDownloadTask(DGCInternal internal, String documentName, DGCDelegate.DownloadGameDocumentListener listener)
  {
    this.internal = internal;
    this.documentName = documentName;
    this.listener = listener;
  }

  @Override
  public final void run()
  {
    HashMap params = new HashMap();
    params.put("keyname", this.documentName);
    Object response = Net.request("GET", "players/get_game_archive_url", params, 257, -1);
    if ((response instanceof ResponseError))
    {
      if (this.listener != null)
        this.listener.downloadGameDocumentCallBack(false, null);
      return;
    }
    String url;
    try
    {
      // A parse exception is turned into a null url so it reaches the same false callback as an
      // invalid URL instead of ending the task without any callback.
      url = this.internal.parseArchiveUrl((String)response);
    }
    catch (Exception e)
    {
      if (ServerConfig.debugEnabled)
        e.printStackTrace();
      url = null;
    }
    if ((url != null) && (URLUtil.isValidUrl(url)))
    {
      // A null result from downloadBytes counts as failure below.
      byte[] document = this.internal.downloadBytes(url);
      if ((this.listener != null) && (document != null))
        this.listener.downloadGameDocumentCallBack(true, document);
      else if (this.listener != null)
        this.listener.downloadGameDocumentCallBack(false, null);
    }
    else if (this.listener != null)
    {
      this.listener.downloadGameDocumentCallBack(false, null);
    }
  }
}
