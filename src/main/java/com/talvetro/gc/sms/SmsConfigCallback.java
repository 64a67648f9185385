/*
 * Receives the server's SMS limit config response and caches it in default SharedPreferences under
 * "server_m_config", encrypted with SmsConfigLoader's cipher, where SmsConfigLoader.readConfig
 * later decrypts it.
 */
package com.talvetro.gc.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.utils.LogUtil;

import org.json.JSONObject;

final class SmsConfigCallback implements AuthCallback {

	private static final String TAG = "SmsConfig";

	private final Context context;

	SmsConfigCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onFail(ResponseError error) {
	}

	@Override
	public void onSuccess(Object result) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this.context);
		String response = (String) result;
		try {
			if (ServerConfig.debugEnabled) {
				Log.i(TAG, "" + response);
			}
			JSONObject local = new JSONObject(response);
			String remote = local.getString("result");
			// When the result field reads back as "{}", nothing is written, so an empty reply
			// keeps the config stored earlier. A parse failure is only logged.
			if (!remote.equals("{}")) {
				pref.edit()
						.putString("server_m_config",
								SmsConfigLoader.cache.encrypt(response)).commit();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
	}
}
