/*
 * Completes a game property fetch: every value in the response's "result" object is copied into
 * the caller's map, the current player's entry from the "dev_properties" file is laid over it, and
 * the map goes to the delegate. On request failure the delegate given at construction gets null;
 * on success the delegate is read again from DGCInternal, so a newer delegate receives the result.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.ui.ThanksDialog;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.AuthCallback;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

final class GamePropertyFetchCallback
  implements AuthCallback
{
  private final HashMap properties;
  private final DGCDelegate delegate;
  private DGCInternal internal = null;

  GamePropertyFetchCallback(DGCInternal internal, HashMap properties, DGCDelegate delegate)
  {
    this.internal = internal;
    this.properties = properties;
    this.delegate = delegate;
  }

  @Override
  public final void onFail(ResponseError error)
  {
    if (this.delegate != null)
      this.delegate.onGamePropertyFetched(null);
  }

  @Override
  public final void onSuccess(Object result)
  {
    DGCDelegate currentDelegate = this.internal.getDelegate();
    try
    {
      JSONObject json = new JSONObject((String)result).getJSONObject("result");
      Iterator<String> keys = json.keys();
      while (keys.hasNext())
      {
        String key = keys.next();
        String value = json.getString(key);
        // Server values overwrite keys already present in the caller's map.
        this.properties.put(key, value);
      }
      // locally stored developer properties override the server values
      HashMap devProperties = (HashMap)ThanksDialog.DialogHelper.readObjectFromStream(this.internal.getAppContext().openFileInput("dev_properties"));
      if ((devProperties != null) && (devProperties.size() > 0))
      {
        // Only the entry stored under the current player's id is applied, key by key; e.g. server
        // level "3" with stored level "5" gives "5".
        HashMap playerProperties = (HashMap)devProperties.get(this.internal.getPlayer().id);
        if ((playerProperties != null) && (playerProperties.size() > 0))
          this.properties.putAll(playerProperties);
        if (currentDelegate != null)
          currentDelegate.onGamePropertyFetched(this.properties);
        return;
      }
      if (currentDelegate != null)
        currentDelegate.onGamePropertyFetched(this.properties);
      return;
    }
    catch (Exception e)
    {
      // A JSON error or a missing "dev_properties" file (openFileInput throws) lands here, so the
      // delegate still gets the map with whatever server values were copied before the exception.
      if (currentDelegate != null)
        currentDelegate.onGamePropertyFetched(this.properties);
    }
  }
}
