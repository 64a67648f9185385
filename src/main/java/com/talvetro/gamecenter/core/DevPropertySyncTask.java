/*
 * Uploads the per-player property maps saved in the private file "dev_properties", one POST per
 * player id, then rewrites the file with only the entries that failed or deletes it when none
 * failed. With notifyDelegate set, each result is posted to the UI thread through
 * GamePropertySetNotifier. Any exception, including a missing file, ends the run with no output.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.ui.ThanksDialog;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.internal.ResponseParser;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

final class DevPropertySyncTask
  implements Runnable
{
  private final boolean notifyDelegate;
  private DGCInternal internal = null;

  DevPropertySyncTask(DGCInternal internal, boolean notifyDelegate)
  {
    this.internal = internal;
    this.notifyDelegate = notifyDelegate;
  }

  @Override
  public final void run()
  {
    try
    {
      // The delegate is read once, so every notification of this run goes to the same delegate
      // even if it is replaced meanwhile.
      DGCDelegate delegate = this.internal.getDelegate();
      HashMap properties = (HashMap)ThanksDialog.DialogHelper.readObjectFromStream(this.internal.getAppContext().openFileInput("dev_properties"));
      if ((properties != null) && (properties.size() > 0))
      {
        Iterator iterator = properties.keySet().iterator();
        ArrayList uploaded = new ArrayList();
        while (iterator.hasNext())
        {
          String playerId = (String)iterator.next();
          HashMap playerProperties = (HashMap)properties.get(playerId);
          // This changes the stored map itself, so an entry written back after a failed upload
          // keeps its player_id key.
          playerProperties.put("player_id", playerId);
          Object response = new ResponseParser(Net.buildRequest("POST", "players/set_gameinfo", playerProperties, 4353)).parse(-1);
          boolean success;
          if (!(response instanceof ResponseError))
          {
            uploaded.add(playerId);
            success = true;
          }
          else
            success = false;
          if (this.notifyDelegate)
            this.internal.runOnUiThread(new GamePropertySetNotifier(this, delegate, success));
        }
        // Removal waits until iteration ends because removing from a HashMap while iterating its
        // key set throws ConcurrentModificationException; e.g. with players a, b, c where only b
        // fails, the file is rewritten holding b alone.
        for (int i = 0; i < uploaded.size(); i++)
          properties.remove(uploaded.get(i));
        // keep whatever could not be uploaded for the next attempt
        if (properties.size() > 0)
        {
          try
          {
            ThanksDialog.DialogHelper.writeObjectToStream(this.internal.getAppContext().openFileOutput("dev_properties", 0), properties);
            return;
          }
          catch (FileNotFoundException e)
          {
            return;
          }
        }
        // every entry uploaded: none is kept
        this.internal.getAppContext().deleteFile("dev_properties");
        return;
      }
    }
    catch (Exception e)
    {
    }
  }
}
