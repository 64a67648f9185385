package com.talvetro.lib.parser;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The parse codes of the SDK's requests, each naming the registered bean class of its answer and
 * whether the answer is a list of them. A body in the server's envelope {"result": ...} is
 * unwrapped; a bare object (as a bean's generate() writes it) is read as it is.
 */
public final class ParserFactory {
	private static final HashMap<Integer, String> names = new HashMap<Integer, String>();
	private static final HashMap<Integer, Boolean> lists = new HashMap<Integer, Boolean>();

	static {
		code(100, "LoginResult", false);
		code(101, "Version", false);
		code(110, "HighScore", false);
		code(111, "Player", true);
		code(121, "Payment", false);
		code(130, "Version", false);
		code(131, "OfflineConfig", false);
		code(133, "PaymentResult", true);
		code(135, "Ads", false);
		code(138, "ExitAdList", false);
		code(200, "RegisterInfo", false);
		code(201, "SocialLoginId", false);
		code(202, "SocialLoginInfo", false);
		code(204, "Checkpoint", true);
		code(206, "CheckpointGroup", true);
		code(210, "AdBean", false);
		code(211, "AdBean", true);
		code(212, "RedeemCoins", false);
		code(213, "PaymentListChooser", false);
		code(140, "ServiceConfig", false);
		code(141, "Event", true);
	}

	private ParserFactory() {
	}

	private static void code(int type, String registerName, boolean list) {
		names.put(type, registerName);
		lists.put(type, list);
	}

	public static Parser create(final int type, final String body) {
		return new Parser() {
			@Override
			public Object parse() throws IOException, JSONException {
				String name = names.get(type);
				PropertyClass klass = name == null ? null : Property.getKlass(name);
				if (klass == null) {
					throw new IOException("no bean registered for parse type " + type);
				}
				Object value = new JSONTokener(body).nextValue();
				if (value instanceof JSONObject && ((JSONObject) value).has("result")) {
					value = ((JSONObject) value).get("result");
				}
				if (lists.get(type)) {
					List<Property> list = new ArrayList<Property>();
					JSONArray array = (JSONArray) value;
					for (int i = 0; i < array.length(); i++) {
						list.add(klass.parse(array.getJSONObject(i)));
					}
					return list;
				}
				return klass.parse((JSONObject) value);
			}
		};
	}
}
