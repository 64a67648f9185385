package com.talvetro.lib.oauth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * OAuth 1.0 HMAC-SHA1 signing (RFC 5849), as the SDK's servers require.
 */
public final class OAuthUtil {
	private static final SecureRandom random = new SecureRandom();

	private OAuthUtil() {
	}

	/** Seconds since the epoch. */
	public static String timestamp() {
		return Long.toString(System.currentTimeMillis() / 1000);
	}

	public static String nonce() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
	}

	/** RFC 3986 percent-encoding, as OAuth requires. */
	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A")
					.replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The signature base is METHOD&enc(url)&enc(sorted k=v pairs); the key is
	 * enc(consumerSecret)&enc(tokenSecret), with an empty token secret when there is none.
	 */
	public static String sign(String method, String url, HashMap<String, String> params,
			String consumerSecret, String tokenSecret) throws Exception {
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			pairs.add(encode(e.getKey()) + "=" + encode(e.getValue()));
		}
		Collections.sort(pairs);
		StringBuilder normalized = new StringBuilder();
		for (String pair : pairs) {
			if (normalized.length() > 0) {
				normalized.append('&');
			}
			normalized.append(pair);
		}
		String base = method.toUpperCase() + "&" + encode(url) + "&" + encode(normalized.toString());
		String key = encode(consumerSecret) + "&" + encode(tokenSecret);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		return Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/** Builds `OAuth k="v", ...` from alternating names and values. */
	public static String buildHeader(String[] namesAndValues) {
		StringBuilder sb = new StringBuilder("OAuth ");
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(encode(namesAndValues[i])).append("=\"").append(encode(namesAndValues[i + 1]))
					.append('"');
		}
		return sb.toString();
	}
}
