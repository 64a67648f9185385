/*
 * Adapts one float field of a Property to copy, parse and JSON output through the subclass's get
 * and set. A null input parses to 0.0, while any other value goes through Float.parseFloat on its
 * string form, so unparsable text throws NumberFormatException to the caller.
 */
package com.talvetro.gc.property;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public abstract class FloatProperty extends PropertyField {
	private String key;

	public FloatProperty(String key) {
		this.key = key;
	}

	@Override
	public void copy(Property to, Property from) {
		set(to, get(from));
	}

	@Override
	public void parse(Property item, Object value) {
		if (value == null) {
			set(item, 0.0f);
		} else {
			set(item, Float.parseFloat(value.toString()));
		}
	}

	@Override
	public void generate(Property item, JSONStringer jsonWriter, String filed)
			throws JSONException {
		Float value = get(item);
		if (null != value) {
			jsonWriter.key(key);
			jsonWriter.value(value);
		} else {
			jsonWriter.key(key);
			jsonWriter.value(JSONObject.NULL);
		}
		return;
	}

	public abstract float get(Property obj);

	public abstract void set(Property obj, float val);
}
