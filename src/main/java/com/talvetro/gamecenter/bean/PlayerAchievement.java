/*
 * Represents one player's progress on an achievement and sends progress updates to the server.
 * updatePercentage validates and posts a single id and value. updatePercentages posts id and
 * percentage lists as JSON arrays and wraps the caller's callback in PlayerAchievementsCallback,
 * which also marks the client ids as posted in the offline store once the request succeeds.
 * buildDescriptor wires nested achievement and player accessors, along with float and date
 * accessors, by key.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.PropertyField;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.internal.AuthCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;


/**
 * 
 * 描述当前用户的某一项成就的状态信息对象
 *
 */
public class PlayerAchievement extends Property {
  private static String REGISTER_NAME = "PlayerAchievement";

  /**
   * 成就对象
   */
  private static String ACHIEVEMENT_KEY = "achievement";
  private static final String PLAYER_KEY = "player";
  private static String PERCENTAGE_KEY = "percentage";
  private static final String CREATED_KEY = "created";
  private static final String UPDATED_KEY = "updated";

  private static final long serialVersionUID = -5644309840931094540L;

  /**
   * 当前用户的某一项成就
   * 
   * @see {@link Achievement}
   */
  public Achievement achievement;
  public Player player;
  /**
   * 完成的百分比(0.f ~ 1.f)
   */
  public float percentage;
  /**
   * 成就的时间
   */
  public Date created;
  public Date updated;

  @Override
  public String getRegisterName() {
    return REGISTER_NAME;
  }

  /**
   * Sends one update through PlayerAchievementCallback, so the caller sees only onUpdated or
   * onFail and nothing is written to the offline store.
   */
  public static final void updatePercentage(String id, float percentage, UpdateCallback callback) {
    // The range is inclusive, so 0 and 1 pass while 1.01 or -0.1 throw before any request is made.
    // NaN fails both comparisons and is therefore sent as the text "NaN".
    if (percentage > 1.f || percentage < 0.f) {
      throw new IllegalArgumentException("percentage should between 0 and 1");
    }

    HashMap<String, String> params = new HashMap<String, String>();
    params.put("achievement_id", id);
    // String.valueOf gives plain float text, so for example 0.5f is sent as "0.5".
    params.put("percentage", String.valueOf(percentage));
    Net.request("POST", "playerachievements/update", params, 4353,
        -1, new PlayerAchievementCallback(callback));
  }

  /**
   * Performs no range check. The two lists are paired by position and each is serialised as a
   * single JSON array, for example ["a","b"], under the same parameter names used for a single
   * update.
   */
  public static final void updatePercentages(List<String> ids, List<String> clientIds,
      List<Float> percentages, UpdateCallback callback) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("achievement_id", new JSONArray(ids).toString());
    params.put("percentage", new JSONArray(percentages).toString());
    // clientIds are not part of the request. They go only to the callback, which marks them as
    // posted after a successful response.
    Net.request("POST", "playerachievements/update", params, 4353,
        -1, new PlayerAchievementsCallback(callback, ids, clientIds));
  }

  public static final PropertyClass buildDescriptor() {
    PropertyClass descriptor = new PlayerAchievementDescriptor(PlayerAchievement.class, REGISTER_NAME);
    final HashMap<String, PropertyField> properties = descriptor.properties;
    properties.put(ACHIEVEMENT_KEY, new PlayerAchievementAchievement(Achievement.class));
    properties.put(PLAYER_KEY, new PlayerAchievementPlayer(Player.class));
    properties.put(PERCENTAGE_KEY, new PlayerAchievementPercentage(PERCENTAGE_KEY));
    properties.put(CREATED_KEY, new PlayerAchievementCreated(CREATED_KEY));
    properties.put(UPDATED_KEY, new PlayerAchievementUpdated(UPDATED_KEY));
    return descriptor;
  }

  /**
   * Receives onUpdated on success. Failures arrive through the onFail method inherited from
   * AuthCallback.
   */
  public static interface UpdateCallback extends AuthCallback {
    public void onUpdated();
  }
}
