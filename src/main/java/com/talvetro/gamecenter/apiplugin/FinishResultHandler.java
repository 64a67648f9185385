/*
 * Reports completion to the DGC listener with code 1 and an empty message, whatever the plugin
 * result contains; when the listener is null, nothing is reported.
 */
package com.talvetro.gamecenter.apiplugin;

import com.talvetro.gamecenter.DGC;
import com.talvetro.lib.plugin.PluginResult;
import com.talvetro.lib.plugin.PluginResultHandler;

final class FinishResultHandler implements PluginResultHandler
{

  private final DGC.OnListener listener;
  private WcgPlugin        plugin;

  FinishResultHandler(WcgPlugin plugin, DGC.OnListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onHandlePluginResult(PluginResult result)
  {
    if (listener != null)
    {
      listener.onFinish(1, "");
    }

  }
}
