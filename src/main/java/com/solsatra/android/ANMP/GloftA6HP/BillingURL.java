/*
 * Builds GET URLs for carrier SMS tracking, unlock, Alipay and Shenzhoufu purchase flows. Device
 * and game identifiers (Imei, ua, channel, IGPCODE, gliveID, ggi) are shared statics, while item
 * fields belong to each instance. Each builder cuts its base address with getUrl and appends query
 * pairs taken from a HashMap. Signed builders then add an MD5 hex of underscore-joined values plus
 * a key. getTalveTroUnlock stamps the shared currentTime, which getUnlockHeader reads later, so
 * call it first for the header's datetime to match the signed URL. getPurchase pulls the trailing
 * digits out of a SUCCESS response.
 */
package com.solsatra.android.ANMP.GloftA6HP;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingURL {
	public static final String JSMCC_KEY = "<MOBILE_SMS_SIGN_KEY>";
	public static final String UNI_KEY = "<UNICOM_SMS_SIGN_KEY>";
	public static final String TEL_KEY = "<TELECOM_SMS_SIGN_KEY>";
	public static final String CHUKONG_KEY = "<CHUKONG_SIGN_KEY>";
	public static final String ALIPAY_KEY = "<ALIPAY_SIGN_KEY>";
	public static final String TALVETRO_KEY = "<TALVETRO_SIGN_KEY>";
	/**
	 * Static, so every instance signs and reports the same product; it goes into both the unlock
	 * URL and the unlock header.
	 */
	public static String unlock_product = "";
	private static String TalveTroUnlock_URL = "https://iap.store.example/unlock_cn/transaction_talvetro_order.php";
	private static String TalveTroCheckUnlock_URL = "https://iap.store.example/freemium/cn/talvetro/check_valid.php";
	private static String check_unlock_url = "http://confirmation.store.example/unlock_cn/unlock_check_imei.php";

	public static String gliveID = "0";
	public static String Imei = "";
	public static String ggi = "10593";
	public static String ua = "";
	public static String channel = "103";
	public static String IGPCODE = "H319";
	/**
	 * Written only by getTalveTroUnlock; it stays empty in getUnlockHeader until that method has
	 * run once.
	 */
	private static String currentTime = "";
	public String cmccTrackingURL = "https://iap.store.example/freemium/cn/china_mobile_sms/result_stat.php";
	public String unicomTrackingURL = "https://iap.store.example/freemium/cn/china_unicom_sms/result_stat.php";
	public String TelcomTrackingURL = "https://iap.store.example/freemium/cn/china_telecom_sms/result_stat.php";
	public String chukongTrackingURL = "https://iap.store.example/freemium/cn/china_chuokong/result_stat.php";

	// shenzhoufu,
	public String SZF_order = "http://iap.store.example/freemium/cn/shenzhou/order_no_xml.php";
	public String SZF_billing = "http://iap.store.example/freemium/cn/shenzhou/billing_no_xml.php";
	public String SZF_check = "http://iap.store.example/freemium/cn/shenzhou/check_valid_no_xml.php";

	// alipay
	public String alipay_order = "https://iap.store.example/freemium/cn/alipay/trade.php";
	public String alipay_check = "https://iap.store.example/freemium/cn/alipay/check_valid.php";

	public String itemName = "";
	public String itemPrice = "8";
	public String itemID = "10593";

	private static String getUrl(String URL) {
		Pattern p = Pattern.compile("http.{0,}php");
		Matcher m = p.matcher(URL);
		if (m.find()) {
			return m.group();
		} else {
			return "";
		}
	}

	public String getTalveTroUnlock() {
		// Refreshed before signing because the same timestamp feeds both the sign and the datetime
		// parameter; if they differ, the pair no longer matches.
		currentTime = getDateTime();

		String temp = "";

		temp = getUrl(TalveTroUnlock_URL);
		if (temp.equals("")) {
			temp = "";
		} else {
			String sign = md5(unlock_product + "_" + Imei + "_" + currentTime
					+ "_" + TALVETRO_KEY);
			// getUnlockParam ends every pair with "&", so "sign=" can follow it directly with no
			// separator added.
			temp += "?" + getUnlockParam();

			temp += "sign=" + sign;
		}

		return temp;
	}

	public String getTalveTroCheckUnlock(String purchases) {
		String temp = "";
		temp = getUrl(TalveTroCheckUnlock_URL);

		if (temp.equals("")) {
			temp = "";
		} else {
			// The sign covers only the purchase id and the key.
			String sign = md5(purchases + "_" + TALVETRO_KEY);

			temp += "?purchase_id=" + purchases;
			temp += "&sign=" + sign;
		}
		return temp;

	}

	/**
	 * Unsigned, and unlike the other builders it does not pass the address through getUrl or strip
	 * spaces from the values.
	 */
	public String getCheckUnlock() {
		String temp = "";
		temp += check_unlock_url;
		temp += "?imei=" + Imei;
		temp += "&game=" + IGPCODE;
		return temp;
	}

	/**
	 * Hashes the platform-default bytes of s and renders each digest byte as two lowercase hex
	 * digits. For example, byte -1 masks to 255 and gives "ff", and byte 10 gives "a", padded to
	 * "0a". Returns "" if MD5 is unavailable.
	 */
	private static final String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
		}
		return "";
	}

	public String getcmccURL() {
		String temp = "";
		temp = getUrl(cmccTrackingURL);
		if (temp.equals("")) {
			temp = "";
		} else {
			// The sign covers only item id, price and key, not the other query pairs.
			String sign = md5(itemID + "_" + itemPrice + "_" + JSMCC_KEY);
			temp = temp + "?" + getOperatorsParam();

			temp += "sign=" + sign;
			// Removes every space, including any inside ua or other values, after the sign has
			// been appended.
			temp = temp.replaceAll(" ", "");
		}

		return temp;
	}

	public String getChukongURL() {
		String temp = getUrl(chukongTrackingURL);
		if (temp.equals("")) {
			temp = "";
		} else {

			String sign = md5(itemID + "_" + itemPrice + "_" + TEL_KEY);
			temp = temp + "?" + getOperatorsParam();

			temp += "sign=" + sign;
			temp = temp.replaceAll(" ", "");
		}
		return temp;
	}

	public String getTelURL() {
		String temp = "";
		temp += getUrl(TelcomTrackingURL);
		if (temp.equals("")) {
			temp = "";
		} else {
			String sign = md5(itemID + "_" + itemPrice + "_" + TEL_KEY);
			temp = temp + "?" + getOperatorsParam();

			temp += "sign=" + sign;
			temp = temp.replaceAll(" ", "");
		}
		return temp;
	}

	public String getDateTime() {
		// Gives 14 digits, and "hh" is the hour on a 12-hour clock, so 13:05 prints as 01.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
		Date date = new Date();
		return formatter.format(date);
	}

	public String getUniURL() {
		String temp = getUrl(unicomTrackingURL);
		if (temp.equals("")) {
			temp = "";
		} else {

			// Uses the same item fields as the other carrier builders but a different key, so
			// switching the key changes every signed URL for this operator.
			String sign = md5(itemID + "_" + itemPrice + "_" + UNI_KEY);
			temp = temp + "?" + getOperatorsParam();
			temp += "sign=" + sign;
			temp = temp.replaceAll(" ", "");
		}

		return temp;
	}

	/**
	 * Same keys as getUnlockParam, returned as a map instead of a query string; msisdn is always
	 * empty.
	 */
	public HashMap<String, String> getUnlockHeader() {
		HashMap<String, String> mParam = new HashMap<String, String>();
		mParam.put("product", unlock_product);
		mParam.put("igp", IGPCODE);
		mParam.put("imei", Imei);
		mParam.put("msisdn", "");
		mParam.put("ua", ua);
		mParam.put("datetime", currentTime);
		mParam.put("channel", channel);
		return mParam;
	}

	private String getUnlockParam() {
		String temp = "";
		HashMap<String, String> mParam = new HashMap<String, String>();
		mParam.put("product", unlock_product);
		mParam.put("igp", IGPCODE);
		mParam.put("imei", Imei);
		mParam.put("msisdn", "");
		mParam.put("ua", ua);
		mParam.put("datetime", currentTime);
		mParam.put("channel", channel);
		// HashMap iteration order is not insertion order, so the pairs can come out in any order.
		// Each pair gets a trailing "&".
		Iterator<?> iter = mParam.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			temp += (key + "=" + val) + "&";
		}
		return temp.replaceAll(" ", "");
	}

	/**
	 * Shared by the three carrier builders and the Chukong builder; each pair ends with "&" so the
	 * caller can append "sign=" next.
	 */
	private String getOperatorsParam() {
		String temp = "";
		HashMap<String, String> mParam = new HashMap<String, String>();
		mParam.put("contentId", itemID);
		mParam.put("content_price", itemPrice);
		mParam.put("imei", Imei);
		mParam.put("gliveId", gliveID);
		mParam.put("ggi", ggi);
		mParam.put("ua", ua);
		mParam.put("channel", channel);
		mParam.put("igp", IGPCODE);
		Iterator<?> iter = mParam.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			temp += (key + "=" + val) + "&";
		}
		return temp.replaceAll(" ", "");
	}

	public HashMap<String, String> getOperatorsHeader() {
		HashMap<String, String> mParam = new HashMap<String, String>();
		mParam.put("contentId", itemID);
		mParam.put("content_price", itemPrice);
		mParam.put("imei", Imei);
		mParam.put("gliveId", gliveID);
		mParam.put("ggi", ggi);
		mParam.put("ua", ua);
		mParam.put("channel", channel);
		mParam.put("igp", IGPCODE);
		return mParam;
	}

	/**
	 * Joins pairs with "&" and drops the final one through substring. Callers here always pass
	 * non-empty maps; an empty map would make substring(0, -1) throw. A null map yields "".
	 */
	private String getuRLParam(HashMap<String, String> Param) {
		String temp = "";
		if (Param != null) {
			Iterator<?> iter = Param.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
				String key = (String) entry.getKey();
				String val = (String) entry.getValue();
				temp += (key + "=" + val) + "&";
			}
			temp = temp.substring(0, temp.length() - 1);
			temp = temp.replaceAll(" ", "");
		}
		return temp;
	}

	public String getAlipayOrderURL() {
		String temp = getUrl(alipay_order);
		if (temp != "") {
			HashMap<String, String> mParam = new HashMap<String, String>();
			mParam.put("contentId", itemID);
			mParam.put("content_price", itemPrice);
			mParam.put("imei", Imei);
			mParam.put("gliveId", gliveID);
			mParam.put("ggi", ggi);
			mParam.put("ua", ua);
			mParam.put("channel", channel);
			mParam.put("igp", IGPCODE);
			// Order URLs carry no sign, only the identifying pairs.
			temp = temp + "?" + getuRLParam(mParam);
			temp = temp.replaceAll(" ", "");
		}
		return temp;
	}

	public String getAlipayCheckURL(String purchaseID) {
		String temp = getUrl(alipay_check);
		// With an empty purchaseID the bare address is returned with no query at all.
		if (temp != "" && !"".equals(purchaseID)) {
			// The sign covers the purchase id and key only; it is then added as an ordinary pair,
			// so its place in the query follows map order.
			String sign = md5(purchaseID + "_" + ALIPAY_KEY);
			HashMap<String, String> mParam = new HashMap<String, String>();
			mParam.put("purchaseID", purchaseID);
			mParam.put("sign", sign);
			temp = temp + "?" + getuRLParam(mParam);
			temp = temp.replaceAll(" ", "");
		}
		return temp;
	}

	public String getSZFOrderURL() {
		String temp = getUrl(SZF_order);
		if (temp != "") {
			HashMap<String, String> mParam = new HashMap<String, String>();
			mParam.put("contentId", itemID);
			mParam.put("content_price", itemPrice);
			mParam.put("imei", Imei);
			mParam.put("gliveId", gliveID);
			mParam.put("ggi", ggi);
			mParam.put("ua", ua);
			mParam.put("channel", channel);
			mParam.put("igp", IGPCODE);
			temp = temp + "?" + getuRLParam(mParam);
			temp = temp.replaceAll(" ", "");
		}
		return temp;
	}

	/**
	 * Sends a smaller set than the order URL, without ua, channel or igp, but adds purchase_id,
	 * and carries no sign.
	 */
	public String getSZFBillingURL(String purchaseID) {
		String temp = getUrl(SZF_billing);
		if (temp != "") {
			HashMap<String, String> mParam = new HashMap<String, String>();
			mParam.put("contentId", itemID);
			mParam.put("content_price", itemPrice);
			mParam.put("imei", Imei);
			mParam.put("gliveId", gliveID);
			mParam.put("ggi", ggi);
			mParam.put("purchase_id", purchaseID);
			temp = temp + "?" + getuRLParam(mParam);
			temp = temp.replaceAll(" ", "");
		}
		return temp;
	}

	public String getSZFCheckURL(String purchaseID) {
		String temp = getUrl(SZF_check);
		if (temp != "" && !"".equals(purchaseID)) {
			temp = temp + "?purchase_id=" + purchaseID;
			temp = temp.replaceAll(" ", "");
		}
		return temp;
	}

	/**
	 * Expects a response such as "SUCCESS|12345" and returns "12345"; anything else returns "".
	 */
	public static String getPurchase(String purchase) {
		String temp = "";
		// "[A-Z]{0,}" always matches at index 0, possibly empty, so only the leading run of
		// capitals is compared. "SUCCESSFUL" fails, and so does a response starting with a
		// lowercase letter.
		Pattern p = Pattern.compile("[A-Z]{0,}");
		Matcher m = p.matcher(purchase);
		if (m.find()) {
			if (m.group().equals("SUCCESS")) {
				// Anchored at the end: a response ending in a non-digit matches an empty string
				// there, giving "".
				p = Pattern.compile("[0-9]{0,}$");
				m = p.matcher(purchase);
				if (m.find()) {
					temp = m.group();
				} else {
					temp = "";
				}
			} else {
				temp = "";
			}
		}
		return temp;
	}

}
