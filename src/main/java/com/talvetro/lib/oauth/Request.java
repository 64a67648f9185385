package com.talvetro.lib.oauth;

import android.os.Handler;
import android.os.Looper;

import com.talvetro.lib.internal.Net;
import com.talvetro.lib.internal.ResponseError;

import java.util.HashMap;

/**
 * An OAuth login machine: requestToken, login and accessToken run in turn on Net.executor, and the
 * callback hears of the access token and secret, or of the first error, on the main thread.
 */
public abstract class Request {

	public interface CallbackListener {
		void onSuccess(String token, String tokenSecret);

		void onFailure(ResponseError error);
	}

	/** A stored access token and its secret. */
	public static class Credentials {
		public final String id;
		public final String secret;

		public Credentials(String id, String secret) {
			this.id = id;
			this.secret = secret;
		}
	}

	/** The token and secret of the step in progress. */
	public static class AuthInfo {
		public String token;
		public String tokenSecret;
	}

	protected AuthInfo authInfo;
	private final HashMap<String, String> extraParameters = new HashMap<String, String>();
	private CallbackListener callback;
	private volatile boolean cancelled;

	protected abstract Object requestToken();

	protected abstract Object login();

	protected abstract Object accessToken();

	public final void addExtraParameter(String key, String value) {
		extraParameters.put(key, value);
	}

	public final String getExtraParameter(String key) {
		return extraParameters.get(key);
	}

	public final HashMap<String, String> getExtraParameters() {
		return extraParameters;
	}

	public final void setCallback(CallbackListener callback) {
		this.callback = callback;
	}

	/** No callback is made once the machine is cancelled. */
	public final void cancel() {
		cancelled = true;
	}

	public final void execute() {
		Net.executor.execute(new Runnable() {
			@Override
			public void run() {
				Object result = requestToken();
				if (!(result instanceof ResponseError)) {
					result = login();
				}
				if (!(result instanceof ResponseError)) {
					result = accessToken();
				}
				final Object outcome = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (cancelled || callback == null) {
							return;
						}
						if (outcome instanceof ResponseError) {
							callback.onFailure((ResponseError) outcome);
						} else {
							callback.onSuccess(authInfo.token, authInfo.tokenSecret);
						}
					}
				});
			}
		});
	}

	/** Reads oauth_token and oauth_token_secret from a form-encoded answer. */
	private Object parseTokens(String body) {
		AuthInfo info = new AuthInfo();
		for (String pair : body.trim().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = java.net.URLDecoder.decode(pair.substring(eq + 1));
				if (pair.startsWith("oauth_token=")) {
					info.token = value;
				} else if (pair.startsWith("oauth_token_secret=")) {
					info.tokenSecret = value;
				}
			}
		}
		if (info.token == null || info.tokenSecret == null) {
			return new ResponseError(0, "no token in answer: " + body);
		}
		authInfo = info;
		return info;
	}

	protected final Object parseRequestTokenResponse(String body) {
		return parseTokens(body);
	}

	/** The login step keeps the request token; its answer only has to be a success. */
	protected final Object parseLoginResponse(String body) {
		return body;
	}

	protected final Object parseAccessTokenResponse(String body) {
		return parseTokens(body);
	}
}
