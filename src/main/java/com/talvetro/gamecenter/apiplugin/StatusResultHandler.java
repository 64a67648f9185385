/*
 * Translates a plugin result status into a DGC listener code. OK gives 1 with an empty message,
 * CANCEL gives 3, and any other status gives 2 with the result's message. Nothing is reported when
 * the listener is null.
 */
package com.talvetro.gamecenter.apiplugin;

import com.talvetro.gamecenter.DGC;
import com.talvetro.lib.plugin.PluginResult;
import com.talvetro.lib.plugin.PluginResultHandler;

final class StatusResultHandler implements PluginResultHandler
{

  private final DGC.OnListener listener;
  private WcgPlugin        plugin;

  StatusResultHandler(WcgPlugin plugin, DGC.OnListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onHandlePluginResult(PluginResult result)
  {
    if (result.getStatus() == PluginResult.Status.OK)
    {
      if (listener != null)
      {
        listener.onFinish(1, "");
      }
    }
    else if (result.getStatus() == PluginResult.Status.CANCEL)
    {
      if (listener != null)
      {
        listener.onFinish(3, "");
      }
    }
    else
    {
      if (listener != null)
      {
        listener.onFinish(2, result.getMessage());
      }
    }
  }
}
