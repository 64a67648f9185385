/*
 * Adapts one int field of a Property to copy, parse and JSON output through the subclass's get and
 * set.
 */
package com.talvetro.gc.property;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public abstract class IntProperty extends PropertyField {
	private String key;

	public IntProperty(String key) {
		this.key = key;
	}

	@Override
	public void copy(Property to, Property from) {
		set(to, get(from));
	}

	@Override
	public void parse(Property item, Object value) throws JSONException {

		// Null becomes 0 and an Integer is stored directly; anything else is parsed from its
		// string form, so "42" gives 42, while "4.2", "abc" or a value past int range is rethrown
		// as a JSONException naming the value.
		if (value == null) {
			set(item, 0);
		} else if (value instanceof Integer) {
			set(item, (Integer) value);
		} else {
			try {
				set(item, Integer.parseInt(value.toString()));
			} catch (Exception e) {
				throw new JSONException(
						"IntProperty ---the value must be munber value = "
								+ value);
			}
		}

	}

	@Override
	public void generate(Property item, JSONStringer jsonWriter, String filed)
			throws JSONException {
		if (Integer.valueOf(get(item)) != null) {
			jsonWriter.key(key);
			jsonWriter.value(get(item));
		} else {
			jsonWriter.key(key);
			jsonWriter.value(JSONObject.NULL);
		}
		return;
	}

	public abstract int get(Property obj);

	public abstract void set(Property obj, int val);
}
