/*
 * Sends a social-login POST with the channel, device, password, nickname and login type, signed
 * with an OAuth Authorization header. When run, it blocks until the HTTP result returns and parses
 * it. It then posts a FailureRunnable or SuccessRunnable through the shared DGCInternal, so the
 * AuthCallback runs wherever postRunnable dispatches, not on this thread. With a null callback the
 * outcome is dropped.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.lib.http.HttpResult;
import com.talvetro.lib.oauth.RequestInterceptor;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.internal.OAuthHelper;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.ResponseParser;

import java.util.HashMap;

final class SocialLoginTask implements Runnable {

    private final String channelId;
    private final String deviceIdentifier;
    private final String password;
    private final String nickname;
    private final String loginType;
    private final AuthCallback callback;

    SocialLoginTask(String channelId, String deviceIdentifier, String password, String nickname, String loginType,
            AuthCallback callback) {
        this.channelId = channelId;
        this.deviceIdentifier = deviceIdentifier;
        this.password = password;
        this.nickname = nickname;
        this.loginType = loginType;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The casts below require this instance to implement RequestInterceptor, Net.SessionInfo
        // and Net.DeviceInfo, or they throw ClassCastException.
        final DGCInternal internal = DGCInternal.getInstance();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channel_id", channelId);
        params.put("device_identifier", deviceIdentifier);
        params.put("password", password);
        params.put("nickname", nickname);
        params.put("type", loginType);

        Net.RequestBuilder builder = new Net.RequestBuilder();
        String urlPath = Net.RequestBuilder.buildUrl("sns/social_login", 4352);
        builder.setMethod("POST");
        builder.setUrl(urlPath);
        builder.setType(4352);
        builder.setParams(params);
        builder.setInterceptor((RequestInterceptor) internal);
        builder.setRequestHandler((Net.SessionInfo) internal);
        builder.setRequestListener((Net.DeviceInfo) internal);
        // The signature is built from the same method and urlPath set above, so changing either
        // one means changing both.
        builder.addHeader("Authorization", OAuthHelper.buildOAuthParams("POST", urlPath));
        // Ten seconds, given in milliseconds.
        builder.setTimeout(10 * 1000L);
        // The result is returned from this call, so the work before posting finishes on the thread
        // that runs this task.
        HttpResult response = builder.build().execute(Net.getHttpClient());

        ResponseParser ar = new ResponseParser(response);
        Object result = ar.parse(202);

        // Anything that is not a ResponseError, including null, takes the success path.
        if (result instanceof ResponseError) {
            if (callback != null) {
                FailureRunnable failureRun = new FailureRunnable(this, callback, result);
                internal.postRunnable(failureRun);
            }
        } else {
            if (callback != null) {
                SuccessRunnable successRun = new SuccessRunnable(this, callback, result);
                internal.postRunnable(successRun);
            }
        }

    }

}
