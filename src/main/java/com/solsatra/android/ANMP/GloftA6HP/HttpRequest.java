package com.solsatra.android.ANMP.GloftA6HP;

import com.solsatra.android.ANMP.GloftA6HP.GLUtils.SUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * One GET request with headers; the address goes through SUtils.getServerUrl.
 */
public class HttpRequest {
	private String mURL;
	private HashMap<String, String> mHeaders = new HashMap<String, String>();

	public void setURL(String url) {
		mURL = url;
	}

	public void AddHeader(HashMap<String, String> headers) {
		mHeaders.putAll(headers);
	}

	/** The body of the answer, or null when the request failed or was not answered with 200. */
	public String executeGet() {
		try {
			HttpGet get = new HttpGet(SUtils.getServerUrl(mURL));
			for (Map.Entry<String, String> header : mHeaders.entrySet()) {
				get.addHeader(header.getKey(), header.getValue());
			}
			HttpResponse response = new DefaultHttpClient().execute(get);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			return null;
		}
	}
}
