/*
 * Turns a JSON server reply into three endpoint strings and an exp integer. It returns null rather
 * than a partly filled object whenever a value is missing or malformed.
 */
package com.talvetro.gamecenter.bean;

import android.text.TextUtils;
import android.util.Log;

import com.talvetro.gamecenter.config.ServerConfig;

import org.json.JSONObject;

public final class ApiAddresses {

    public String feed;

    public String service;

    public String secure;

    public int exp;

    /**
     * Reads every field from the nested result object. For example, a result whose secure value
     * begins with ftp gets past the empty check but fails the prefix check, so the method yields
     * null.
     */
    public static ApiAddresses parse(String response) {
        ApiAddresses addresses = null;
        try {
            JSONObject obj = new JSONObject(response).getJSONObject("result");
            addresses = new ApiAddresses();
            addresses.feed = obj.getString("feed");
            addresses.service = obj.getString("service");
            addresses.secure = obj.getString("secure");
            addresses.exp = obj.getInt("exp");
            // Empty strings or an exp of zero or less void the result. The next check only needs
            // an http prefix, so https values pass as well.
            if (TextUtils.isEmpty(addresses.feed) ||
                    TextUtils.isEmpty(addresses.service) ||
                    TextUtils.isEmpty(addresses.secure) ||
                    addresses.exp <= 0) {
                addresses = null;
            } else if (!addresses.feed.startsWith("http") ||
                    !addresses.service.startsWith("http") ||
                    !addresses.secure.startsWith("http")) {
                Log.d("", "invalid address");
                addresses = null;
            }
        } catch (Exception e) {
            if (ServerConfig.debugEnabled) {
                e.printStackTrace();
            }
            addresses = null;
        }
        return addresses;
    }

}
