/*
 * Supplies the SMS filter limits as an SmsFilterConfig built from the JSON cached under
 * "server_m_config" in default SharedPreferences. requestConfig first seeds that entry from the
 * bundled s_config.txt if it is absent, then asks the server, and SmsConfigCallback stores the
 * reply. getConfig reads the cache and, if that yields nothing, reseeds from the bundled file and
 * reads once more.
 */
package com.talvetro.gc.sms;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.internal.TextFileReader;
import com.talvetro.lib.utils.ParamCipher;

import java.util.HashMap;

import org.json.JSONObject;

public final class SmsConfigLoader {

	private static final String TAG = "SmsConfig";

	private static final int VERSION = 1;

	/**
	 * Shared with SmsConfigCallback, which encrypts with it what readConfig decrypts.
	 */
	static final ParamCipher cache = new ParamCipher("smsconfig");

	/**
	 * Returns null when the entry is missing, fails to decrypt, has no result object, or lacks any
	 * required key. getBoolean, getInt and getLong throw on absent keys, and the catch turns every
	 * such failure into null.
	 */
	private static SmsFilterConfig readConfig(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		String content = pref.getString("server_m_config", null);
		if (content == null) {
			Log.e(TAG, "encountered null config when get s config");
			return null;
		}
		content = cache.decrypt(content);
		if (content == null) {
			Log.e(TAG,
					"encountered null config after decrypted when get s config");
			return null;
		}
		if (ServerConfig.debugEnabled) {
			Log.i(TAG, "s config read from pref:" + content);
		}
		JSONObject result;
		try {
			result = new JSONObject(content).optJSONObject("result");
			// The sms_not_ok block fills nonOk and the sms_ok block fills ok; in both,
			// excluded_duration_in_secs becomes windowSecs and max_suc_transactions becomes
			// maxCount.
			JSONObject ok = result.getJSONObject("sms_not_ok");
			boolean isEffect = ok.getBoolean("is_effective");
			int maxTransactions = ok.getInt("max_suc_transactions");
			long excludedDuartion = ok.getLong("excluded_duration_in_secs");
			SmsFilterConfig.NonOkLimit nol = new SmsFilterConfig.NonOkLimit();
			nol.enabled = isEffect;
			nol.maxCount = maxTransactions;
			nol.windowSecs = excludedDuartion;
			JSONObject fail = result.getJSONObject("sms_ok");
			boolean isEffectFail = fail.getBoolean("is_effective");
			long collectiongSeconds = fail.getLong("collecting_seconds");
			int maxFailTransactions = fail.getInt("max_suc_transactions");
			int maxAmount = fail.getInt("max_amount");
			long excludedDuartionFail = fail
					.getLong("excluded_duration_in_secs");
			boolean appUpload = fail.getBoolean("upload_apps_when_hit");
			SmsFilterConfig.OkLimit k = new SmsFilterConfig.OkLimit();
			k.enabled = isEffectFail;
			k.maxCount = maxFailTransactions;
			k.windowSecs = excludedDuartionFail;
			k.maxAmount = maxAmount;
			k.lookbackSecs = collectiongSeconds;
			k.strict = appUpload;
			SmsFilterConfig smsg = new SmsFilterConfig();
			smsg.ok = k;
			smsg.nonOk = nol;
			return smsg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void requestConfig(String appKey, String channel,
			Context context) {
		// Seeding runs before the request, so a stored config can exist even while the network
		// call is pending or after it fails.
		refreshConfig(context, false);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appkey", appKey);
		params.put("channel", channel);
		params.put("version", VERSION);
		Net.request("GET", "config/config_sms_limit", params,
				0, -1,
				new SmsConfigCallback(context));
	}

	public static SmsFilterConfig getConfig(Context context) {
		if (readConfig(context) == null) {
			refreshConfig(context, true);
		}
		return readConfig(context);
	}

	private static void refreshConfig(Context context, boolean forcedRead) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// forcedRead overwrites even an entry that is present, which is how getConfig replaces a
		// cached value it could not read.
		if (!pref.contains("server_m_config") || forcedRead) {
			TextFileReader helper = new TextFileReader(context);
			String config = helper.read("s_config.txt").trim();
			// An empty bundled file stores nothing and reports an error with no Activity.
			if (TextUtils.isEmpty(config)) {
				Log.e(TAG, "no s config");
				DGCInternal.getInstance().reportError((Activity) null);
			} else {
				pref.edit().putString("server_m_config", config).commit();
			}
		}
	}
}
