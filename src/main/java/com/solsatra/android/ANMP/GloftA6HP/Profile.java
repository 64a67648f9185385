/*
 * Handles game purchases and unlocks over HTTP for this device, identified by its IMEI. sendIAP
 * and sendunlock request an order and store the returned purchase id in the shared static
 * purchases_id. notify_url then signs that id and reports it, so it must run after one of them has
 * succeeded. check asks a separate server whether the IMEI is unlocked. Each request is signed
 * with an MD5 hex digest of a joined string.
 */
package com.solsatra.android.ANMP.GloftA6HP;

import com.solsatra.android.ANMP.GloftA6HP.GLUtils.Device;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.XPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Profile {
	static String url_unlock_order = "";
	static String url_check_valid = "";
	static String imei = "";
	static String sign = "";
	static String UA = "";
	static String purchases_id = "";

	/**
	 * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, or an
	 * empty string if MD5 is unavailable.
	 */
	public static String Md5(String strSrc) {
		String result = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(strSrc.getBytes());
			byte[] bytes = md5.digest();

			// to HexString
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" instead
				// of a sign-extended hex value.
				String hex = Integer.toHexString(bytes[i] & 0xFF);
				// Pads one-digit values, so 0x0a becomes "0a" and every byte takes exactly two
				// characters.
				while (hex.length() < 2) {
					hex = "0" + hex;
				}
				sb.append(hex);
			}
			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return result;
	}


	public static void sendIAP() {
		UA = Device.getUserAgent();
		imei = XPlayer.getDevice().getIMEI();
		sign = "10593_8" + "_YOUR_SIGN_SECRET";
		sign = Md5(sign);
		url_unlock_order = "https://iap.example/freemium/cn/partner/order.php?contentId=10593&content_price=8&channel=103&igp=H319&imei="
				+ imei + "&gliveId=0&ggi=" + 53890 + "&sign=" + sign + "&ua=" + UA;

		HttpRequest ht = new HttpRequest();
		BillingURL bu = new BillingURL();
		bu.Imei = imei;
		// Only spaces are encoded, because the user agent can contain them; all other characters
		// in UA and imei go into the URL unchanged.
		url_unlock_order = url_unlock_order.replaceAll(" ", "%20");
		ht.setURL(url_unlock_order);
		ht.AddHeader(bu.getOperatorsHeader());
		String b = ht.executeGet(); // executes the request and get response
		if (b != null) {
			// Keeps everything after the first 8 characters of the response as the purchase id; a
			// shorter response throws StringIndexOutOfBoundsException.
			purchases_id = b.substring(8);
			System.out.println("purchases_id" + purchases_id);
		}

	}

	public static void sendunlock() {
		System.out.println("sendunlock");
		UA = Device.getUserAgent();
		imei = XPlayer.getDevice().getIMEI();
		System.out.println("UA:" + UA);
		System.out.println("imei:"+imei);
		
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		// The same dt string is both signed and sent as datetime, so the server can rebuild the
		// sign from the request.
		String dt = df.format(new Date());
		sign = "1388" + "_" + imei + "_" + dt + "_YOUR_SIGN_SECRET";
		sign = Md5(sign);
		System.out.println("sign="+sign);
		url_unlock_order = "https://iap.example/unlock_cn/transaction_partner_order.php?product=1388&imei="
				+ imei + "&msisdn=&ua=" + UA + "&datetime=" + dt + "&channel=103&sign=" + sign + "&igp=H319";
		
		url_unlock_order=url_unlock_order.replaceAll(" ", "%20");
		System.out.println("url_unlock_order:" + url_unlock_order);
		System.out.println("sign=" + sign);
		
		HttpRequest ht = new HttpRequest();

		ht.setURL(url_unlock_order);
		String b = ht.executeGet(); // executes the request and get response
		if (b != null) {
			// Here the response prefix that is skipped is 13 characters, unlike the 8 in sendIAP.
			purchases_id = b.substring(13);
			System.out.println("purchases_id" + purchases_id);
		}

	}

	/**
	 * Returns true only on HTTP 200 with a body containing "OK". Any other status, or any
	 * exception, is printed and yields false.
	 */
	public static boolean check(){
		boolean flag=false;
		System.out.println("check");
		DefaultHttpClient httpClient = new DefaultHttpClient();
		imei= XPlayer.getDevice().getIMEI();
		
		String check_url="http://confirmation.example/unlock_cn/unlock_check_imei.php?imei="+imei+"&game=H319";
		HttpGet httpGet;
		try {
			httpGet = new HttpGet(SUtils.getServerUrl(check_url));
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if(httpResponse.getStatusLine().getStatusCode() != 200){
				System.out.println("Server Error.");
			}else{
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				System.out.println("Response Status Line: " + strResult);
			    if(strResult.contains("OK")){
			    	flag=true;
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	public static void notify_url(){
		System.out.println("notify_url");
				// purchases_id is still the initial empty string if neither sendIAP nor sendunlock
				// got a response.
				sign = purchases_id + "_YOUR_SIGN_SECRET";
				sign = Md5(sign);
				String notify_url = "https://iap.example/freemium/cn/partner/notify_client.php?purchase_id="
						+ purchases_id + "&sign=" + sign;

				HttpRequest ht = new HttpRequest();
				ht.setURL(notify_url);
				String b = ht.executeGet(); // executes the request and get response
				if (b != null) {
					System.out.println("notify_url response "+b);
				}
	}
}
