/*
 * Exposes an optional plugin's activity and highscore screens through reflection. Each public call
 * looks up the plugin method by exact name and parameter types, then invokes it with configuration
 * values read from DGCInternal. Results reach the caller's listener through StatusResultHandler or
 * FinishResultHandler. Only showHighscores checks that the plugin loaded and throws otherwise; the
 * other calls return quietly when the plugin is absent.
 */
package com.talvetro.gamecenter.apiplugin;

import android.app.Activity;
import android.content.Context;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.ResourceInterface;
import com.talvetro.lib.plugin.PluginResultHandler;

import java.lang.reflect.Method;

public final class WcgPlugin extends ReflectivePlugin
{

  private static byte[] LOCK = new byte[0];
  private static WcgPlugin instance = null;

  private String cachedName;

  public WcgPlugin()
  {
    super();
  }

  /**
   * Returns the shared instance, creating it on the first call. Creating it performs the
   * reflective class load, so a failed load stays recorded in that instance.
   */
  public static WcgPlugin load()
  {
    if (instance == null)
    {
      synchronized (LOCK)
      {
        instance = new WcgPlugin();
      }
    }

    return instance;
  }

  @Override
  String getClassName()
  {
    return "com.talvetro.gamecenter.plugin.wcg.PluginInternal";
  }

  /**
   * The reflected method name is spelled "Acitivity" and must match the plugin exactly. A null
   * result (plugin absent or call failed) is reported as false.
   */
  public boolean hasRegisterActivityData()
  {
    Method hasRegisterAcitivityData = findMethod("hasRegisterAcitivityData");
    boolean loaded = Boolean.TRUE.equals(invoke2(hasRegisterAcitivityData));
    return loaded;
  }

  public void syncActivity(Context context)
  {
    // The leaderboardId configuration value is passed as the activity id. The handler argument is
    // null, so no result reaches the caller.
    String activityId = DGCInternal.getInstance().getConfig("leaderboardId");
    Method syncActivityInfo = findMethod("syncActivityInfo", Context.class, String.class,
        PluginResultHandler.class);
    invoke2(syncActivityInfo, context, activityId, null);
  }

  public void showActivity(Activity activity, String data, DGC.OnListener listener)
  {
    StatusResultHandler handler = new StatusResultHandler(this, listener);
    // The same leaderboardId value serves as the title, and the caller's data becomes the message.
    String title = DGCInternal.getInstance().getConfig("leaderboardId");
    String message = data;
    ResourceInterface resource = DGCInternal.getInstance().getResourceManager();

    Method showActivityView = findMethod("showActivityView", Activity.class, String.class,
        String.class, ResourceInterface.class, PluginResultHandler.class);
    invoke2(showActivityView, activity, title, message, resource, handler);
  }

  public void showHighscores(Activity activity, DGC.OnListener listener)
  {
    // Throws a RuntimeException naming the class when the plugin is absent, before any
    // configuration is read.
    checkLoaded();

    String url = DGCInternal.getInstance().getConfig("highscoresUrl");
    FinishResultHandler handler = new FinishResultHandler(this, listener);

    Method showLoadUrlView = findMethod("showLoadUrlView", Activity.class, String.class,
        PluginResultHandler.class);

    invoke2(showLoadUrlView, activity, url, handler);
  }

}
