/*
 * Handles library login events for DGCInternal. onAdUpdate runs the post-login sequence: it saves
 * the last login, sets the current user, notifies the DGC listener, restarts offline sync, syncs
 * and uploads pending data, may show a welcome toast, releases queued API calls, refreshes the
 * config when due, and finally clears the login flag and signals completion. onPlayerUpdate
 * repeats the listener notification with the cached player and flushes ClickTracker.
 */
package com.talvetro.gamecenter.core;

import android.app.Activity;

import com.talvetro.gamecenter.apiplugin.WcgPlugin;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gc.offline.OfflineConfig;
import com.talvetro.gc.offline.OfflineDB;
import com.talvetro.analytics.ClickTracker;
import com.talvetro.lib.internal.LibraryListener;
import com.talvetro.lib.utils.LogUtil;

final class UserLoginListener extends LibraryListener
{
  /**
   * Package-visible because ConfigPostCallback and WelcomeToastTask reach DGCInternal through this
   * listener.
   */
  final DGCInternal internal;
  private final Activity activity;

  UserLoginListener(DGCInternal internal, Activity activity)
  {
    this.internal = internal;
    this.activity = activity;
  }

  @Override
  public final void onAdUpdate(LoginResult loginResult)
  {
    OfflineDB.getInstance(this.internal.getAppContext()).saveLastLogin(loginResult.player.id, loginResult.player.nickname);
    this.internal.setCurrentUserId(loginResult.player.id);
    if (this.internal.dgcListener != null)
    {
      this.internal.dgcListener.onUserLoggedIn(loginResult.player);
      this.internal.dgcListener.onUserLoggedIn();
    }
    OfflineSyncManager syncManager = this.internal.syncManager;
    // init, reset and start run in this order on every login.
    syncManager.init(this.internal.syncConfig);
    syncManager.reset();
    syncManager.start();
    WcgPlugin.load().syncActivity(this.activity);
    this.internal.syncAfterLogin();
    this.internal.uploadAfterLogin();
    // The toast needs the "show_toast" config to be anything but "false" in any case, plus server
    // toast info marked show.
    if ((!this.internal.getConfig("show_toast").equalsIgnoreCase("false")) && (loginResult.toastInfo != null) && (loginResult.toastInfo.show))
      this.internal.runOnUiThread(new WelcomeToastTask(this, loginResult));
    ApiCallQueue apiCallQueue = ApiCallQueue.getInstance();
    // Each message makes ApiCallHandler run and remove every queued call registered under that
    // method name.
    apiCallQueue.postMessage("getGameProperty");
    apiCallQueue.postMessage("postMessage");
    apiCallQueue.postMessage("updateUserInfo");
    // lastPost is the time ConfigPostCallback stored; e.g. a post six days ago gives elapsed
    // 518400000, below the limit, so no fetch.
    long lastPost = this.internal.getLong("key_post_config");
    long elapsed = System.currentTimeMillis() - lastPost;
    // fetch the config when it was never fetched or is at least a week old
    if ((lastPost == -1L) || (elapsed >= 604800000L))
    {
      LogUtil.e("DGCInternal", "start get config");
      OfflineConfig.fetch(loginResult.configInfo.key, new ConfigPostCallback(this));
    }
    ClickTracker.send();
    // The login state is closed only after every earlier post-login step has been started.
    this.internal.setLoginInProgress(false);
    this.internal.notifyLoginFinished();
    this.internal.finishLogin();
  }

  @Override
  public final void onPlayerUpdate(Player player)
  {
    super.onPlayerUpdate(player);
    if (this.internal.dgcListener != null)
    {
      // The listener gets DGCInternal's player, not the player argument.
      this.internal.dgcListener.onUserLoggedIn(this.internal.getPlayer());
      this.internal.dgcListener.onUserLoggedIn();
    }
    ClickTracker.send();
  }
}
