/*
 * Runs one credential check against account/verify_credentials and applies its outcome to the
 * shared LibraryImpl. It sends the SDK version, game version, channel id and init flag as a GET
 * through the library's interceptor and handlers, with a CredentialsRetryPolicy that can start a
 * token refresh on 401. The parsed result is either a ResponseError, which is reported to the
 * callback and may schedule a background retry login, or a LoginResult, which sets player, game
 * and channel info. When init is set, a success also marks the library logged in.
 */
package com.talvetro.lib.internal;

import android.util.Log;

import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.http.HttpResult;
import com.talvetro.lib.oauth.RequestInterceptor;

import java.net.HttpURLConnection;
import java.util.HashMap;

final class AccountVerifyTask implements Runnable {

    LibraryImpl library;
    private final boolean init;
    private final boolean retryOnUnauthorized;
    private final LibraryImpl.AdAccountCallback callback;

    AccountVerifyTask(final LibraryImpl library, final boolean init,
                         final boolean retryOnUnauthorized, final LibraryImpl.AdAccountCallback callback) {
        this.library = library;
        this.init = init;
        this.retryOnUnauthorized = retryOnUnauthorized;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("sdk_version", library.getSdkVersion());
        params.put("game_version", library.getPkgVersion());
        params.put("channel_id", library.getChannelId());
        params.put("init", (init) ? "1" : "0");

        // The same flag value, 1 | 1 << 8 (257), goes to buildUrl here and to setType below, so
        // change both together.
        final String req = Net.RequestBuilder.buildUrl("account/verify_credentials", 1 | 1 << 8);
        final Net.RequestBuilder builder = new Net.RequestBuilder();
        builder.setMethod("GET");
        builder.setType(1 | 1 << 8);
        builder.setTimeout(15000L);
        builder.setUrl(req);
        builder.setParams(params);
        // The library is cast to three interfaces, so LibraryImpl must implement
        // RequestInterceptor, Net.SessionInfo and Net.DeviceInfo or these casts throw
        // ClassCastException.
        builder.setInterceptor((RequestInterceptor) library);
        builder.setRequestHandler((Net.SessionInfo) library);
        builder.setRequestListener((Net.DeviceInfo) library);
        // The policy holds this task so that a token refresh can reach the library and re-run the
        // login with the same callback and init flag.
        builder.setRetryPolicy(new CredentialsRetryPolicy(this, retryOnUnauthorized, callback, init));
        final HttpResult response = builder.build().execute(Net.getHttpClient());

        // Anything that is not a ResponseError is cast to LoginResult below, so the parser must
        // return one of these two types.
        final Object result = new ResponseParser(response).parse(100);
        if (result instanceof ResponseError) {
            // A 401 with retryOnUnauthorized is left to the retry policy, which refreshes the
            // token and reports to this callback through TokenRefreshListener, so reporting here
            // would notify it twice.
            if (!(response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                    && retryOnUnauthorized) && callback != null) {
                callback.onAccountReceived((ResponseError) result);
            }
            if (init && !(response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                    && retryOnUnauthorized)) {
                // This is an identity check, so only the library's own login callback triggers a
                // scheduled background retry. Callers that pass another callback get just the
                // error.
                if (callback == library.loginCallback) {
                    library.setBackgroundLogging(false);
                    library.scheduleRetryLogin();
                }
            }
        } else {
            final LoginResult loginResult = (LoginResult) result;
            library.setPlayer(loginResult.player);
            library.setGameInfo(loginResult.game);
            library.setChannelInfo(loginResult.channel);
            final String accountId = loginResult.player.id;
            if (init) {
                library.setLoggedIn(true);
                library.setBackgroundLogging(false);
                // Only the library's own login flow unregisters the connectivity receiver and
                // notifies the login listener and registered listeners. This happens before the
                // callback is invoked below.
                if (callback == library.loginCallback) {
                    if (ServerConfig.debugEnabled) {
                        Log.i("LibraryImpl", "account retrieved, unregister the network receiver.");
                    }
                    library.unregisterConnectivityReceiver();
                    if (library.loginListener != null) {
                        library.loginListener.onAdUpdate(loginResult);
                    }
                    for (final LibraryListener listener : library.listeners) {
                        listener.onAdUpdate(loginResult);
                    }
                }
            }
            if (callback != null) {
                callback.onAdReceived(loginResult);
            }
        }
    }
}
