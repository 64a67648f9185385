package com.talvetro.gamecenter.core;

import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.Net;

import java.util.HashMap;

/**
 * The account server's calls that the login dialog makes. Each runs off the main thread, and its
 * callback hears on the main thread.
 */
public final class ServiceApi {

    /** The parse code of the open id and session id of a player (bean.SocialLoginId). */
    static final int TYPE_SOCIAL_LOGIN_ID = 201;

    private ServiceApi() {
    }

    /** A login of type with a name and password: the session's token on success. */
    public static void login(String appId, String type, String name, String password, String deviceId,
                             AuthCallback callback) {
        Net.executor.execute(new SocialLoginTask(DGCInternal.getInstance().getChannelId(), deviceId,
                password, name, type, callback));
    }

    /** The same login, for a third party's page; the answer carries the page to open. */
    public static void requestThirdPartyAuth(String udid, String type, String name, String password,
                                             String appKey, AuthCallback callback) {
        login(appKey, type, name, password, udid, callback);
    }

    /** A new account of type (null: a named account): the session's token on success. */
    public static void register(String nickname, String password, String type, AuthCallback callback) {
        Net.executor.execute(new RegisterTask(type, nickname, password, callback));
    }

    /** The address of the Sina grant page. */
    public static void fetchLoginUrl(HashMap params, AuthCallback callback) {
        Net.executor.execute(new SinaGrantTask(params != null ? params : new HashMap(), callback));
    }

    public static void requestAuthUrl(HashMap params, AuthCallback callback) {
        fetchLoginUrl(params, callback);
    }

    /** The open id and session id of the logged-in player for the game. */
    public static void requestPlayerLogin(String playerId, String appKey, AuthCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("player_id", playerId);
        params.put("app_key", appKey);
        Net.request("GET", "account/open_id", params, 257, TYPE_SOCIAL_LOGIN_ID, callback);
    }

    public static void fetchSocialId(String playerId, String appKey, AuthCallback callback) {
        requestPlayerLogin(playerId, appKey, callback);
    }
}
