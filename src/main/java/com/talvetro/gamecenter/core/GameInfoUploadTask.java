/*
 * Posts a map of game info to "players/add_gen_gameinfo" once. Only a ResponseError answer leads
 * to caching; an exception while building or parsing the request skips caching and is printed only
 * when ServerConfig.debugEnabled is set.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.internal.ResponseParser;

import java.util.HashMap;

final class GameInfoUploadTask
  implements Runnable
{
  private final HashMap gameInfo;
  private DGCInternal internal = null;

  GameInfoUploadTask(DGCInternal internal, HashMap gameInfo)
  {
    this.internal = internal;
    this.gameInfo = gameInfo;
  }

  @Override
  public final void run()
  {
    try
    {
      Object response = new ResponseParser(Net.buildRequest("POST", "players/add_gen_gameinfo", this.gameInfo, 4353)).parse(-1);
      // keep the data locally when the upload fails
      if (response instanceof ResponseError)
        this.internal.cacheGameInfo(this.gameInfo);
    }
    catch (Exception e)
    {
      if (ServerConfig.debugEnabled)
        e.printStackTrace();
    }
  }
}
