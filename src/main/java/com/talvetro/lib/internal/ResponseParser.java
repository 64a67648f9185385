package com.talvetro.lib.internal;

import android.graphics.BitmapFactory;

import com.talvetro.lib.http.HttpResult;
import com.talvetro.lib.parser.ParserFactory;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Decodes an answer of Net: a failed exchange gives NETWORK_ERROR or TIMEOUT_ERROR; an error
 * answer ({"error":{"code":..,"message":..}}, or any status other than 2xx) gives a ResponseError;
 * a success gives the body (parse type -1) or the bean of the parse type.
 */
public class ResponseParser {
	public static final ResponseError NETWORK_ERROR = new ResponseError(-1, "network error");
	public static final ResponseError TIMEOUT_ERROR = new ResponseError(-3, "network timeout");

	private final HttpResult response;

	public ResponseParser(HttpResult response) {
		this.response = response;
	}

	private String body() throws Exception {
		return response.body == null ? "" : new String(response.body, "UTF-8");
	}

	/** The error of a failed exchange or error answer; null for a success. */
	private ResponseError error() {
		if (response.exception != null) {
			return response.exception instanceof SocketTimeoutException
					|| response.exception instanceof ConnectTimeoutException ? TIMEOUT_ERROR : NETWORK_ERROR;
		}
		ResponseError error = null;
		try {
			Object json = new JSONTokener(body()).nextValue();
			if (json instanceof JSONObject && ((JSONObject) json).has("error")) {
				error = (ResponseError) ResponseError.getPropertyClass().parse(((JSONObject) json).getJSONObject("error"));
			}
		} catch (Exception e) {
			// not JSON: only the status tells
		}
		if (error == null && (response.statusCode < 200 || response.statusCode >= 300)) {
			error = new ResponseError(response.statusCode, "HTTP " + response.statusCode);
		}
		return error;
	}

	public Object parse(int type) {
		ResponseError error = error();
		if (error != null) {
			return error;
		}
		try {
			return type == -1 ? body() : ParserFactory.create(type, body()).parse();
		} catch (Exception e) {
			return new ResponseError(response.statusCode, "bad answer: " + e.getMessage());
		}
	}

	/** Decodes an image answer into a Bitmap. */
	public Object read() {
		ResponseError error = error();
		if (error != null) {
			return error;
		}
		Object bitmap = response.body == null ? null
				: BitmapFactory.decodeByteArray(response.body, 0, response.body.length);
		return bitmap == null ? new ResponseError(response.statusCode, "not an image") : bitmap;
	}
}
