/*
 * Adapts one Date field of a Property to copy, parse and JSON output through the subclass's get
 * and set. When the field is null, generate still writes its key, with JSON null as the value.
 */
package com.talvetro.gc.property;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public abstract class DateProperty extends PropertyField {
	private String key;

	private static DateFormat dateFormat;

	static {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	}

	public DateProperty(String key) {
		this.key = key;
	}

	@Override
	public void copy(Property to, Property from) {
		set(to, get(from));
	}

	@Override
	public void parse(Property item, Object value) {
		try {
			// The input is whole seconds, scaled to the milliseconds Date expects: "60" becomes
			// 60000. Null, decimals or text fail here and store null rather than throwing.
			long time = Long.parseLong(value.toString());
			time *= 1000;
			set(item, new Date(time));
		} catch (Exception e) {
			set(item, null);
		}
		return;
	}

	@Override
	public void generate(Property item, JSONStringer jsonWriter, String filed)
			throws JSONException {
		if (get(item) != null) {
			jsonWriter.key(key);
			jsonWriter.value(get(item));
		} else {
			jsonWriter.key(key);
			jsonWriter.value(JSONObject.NULL);
		}
	}

	public abstract Date get(Property obj);

	public abstract void set(Property obj, Date value);
}
