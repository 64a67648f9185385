package com.talvetro.gc.property;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public abstract class StringProperty extends PropertyField {
	private String key;

	public StringProperty(String key) {
		this.key = key;
	}

	@Override
	public void copy(Property to, Property from) {
		set(to, get(from));
	}

	@Override
	public void parse(Property item, Object value) {
		// Null stays null; any other value is stored as its toString().
		if (value == null) {
			set(item, null);
		} else {
			set(item, value.toString());
		}
	}

	/**
	 * Writes under the constructor key, with JSON null for a null string; filed is ignored.
	 */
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
		return;
	}

	public abstract String get(Property obj);

	public abstract void set(Property obj, String val);
}
