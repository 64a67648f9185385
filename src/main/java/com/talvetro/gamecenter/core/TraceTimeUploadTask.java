/*
 * Uploads the trace properties stored for one user in the private file
 * "trace_current_time_properties" to "players/add_gen_gameinfo", then rewrites the file without
 * that user's entry. The user is the current player, or the last logged-in user from OfflineDB
 * when no player is set. Other users' entries stay untouched, and nothing is written when the
 * upload fails.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.ui.ThanksDialog;
import com.talvetro.gc.offline.OfflineDB;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.internal.ResponseParser;

import java.io.FileNotFoundException;
import java.util.HashMap;

final class TraceTimeUploadTask
  implements Runnable
{
  private DGCInternal internal = null;

  TraceTimeUploadTask(DGCInternal internal)
  {
    this.internal = internal;
  }

  @Override
  public final void run()
  {
    try
    {
      HashMap traceProperties = (HashMap)ThanksDialog.DialogHelper.readObjectFromStream(this.internal.getAppContext().openFileInput("trace_current_time_properties"));
      if ((traceProperties != null) && (traceProperties.size() > 0))
      {
        String userId;
        if (this.internal.getPlayer() == null)
        {
          userId = OfflineDB.getInstance(this.internal.getAppContext()).getLastLoginUserId();
          // A last-login id of "default" ends the run without any upload.
          if (userId.equals("default"))
            return;
        }
        else
        {
          userId = this.internal.getPlayer().id;
        }
        // Guards a current player whose id is null.
        if (userId != null)
        {
          HashMap userProperties = (HashMap)traceProperties.get(userId);
          if ((userProperties != null) && (userProperties.size() != 0))
          {
            Object response = new ResponseParser(Net.buildRequest("POST", "players/add_gen_gameinfo", userProperties, 4353)).parse(-1);
            if (!(response instanceof ResponseError))
            {
              traceProperties.remove(userId);
              try
              {
                ThanksDialog.DialogHelper.writeObjectToStream(this.internal.getAppContext().openFileOutput("trace_current_time_properties", 0), traceProperties);
              }
              catch (FileNotFoundException e)
              {
              }
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      // A missing file (openFileInput throws) or any other exception ends the run; the stack trace
      // is printed only when ServerConfig.debugEnabled is set.
      if (ServerConfig.debugEnabled)
        e.printStackTrace();
    }
  }
}
