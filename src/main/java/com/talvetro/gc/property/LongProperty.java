/*
 * Adapts one long field of a Property to copy, parse and JSON output through the subclass's
 * getValue and setValue.
 */
package com.talvetro.gc.property;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public abstract class LongProperty extends PropertyField {
	private String key;

	public LongProperty(String key) {
		this.key = key;
	}

	@Override
	public void copy(Property to, Property from) {
		setValue(to, getValue(from));
	}

	@Override
	public void parse(Property item, Object value) {
		// Null stores 0; otherwise the string form must be a whole number in long range, so "12"
		// gives 12 and "1.5" throws NumberFormatException out of parse, unlike IntProperty, which
		// wraps the error.
		if (value == null) {
			setValue(item, 0L);
		} else {
			setValue(item, Long.parseLong(value.toString()));
		}
	}

	private void setValueFromString(Property obj, String value) {
		long d = Long.valueOf(value);
		setValue(obj, d);
	}

	@Override
	public void generate(Property item, JSONStringer jsonWriter, String filed)
			throws JSONException {
		if (Long.valueOf(getValue(item)) != null) {
			jsonWriter.key(key);
			jsonWriter.value(getValue(item));
		} else {
			jsonWriter.key(key);
			jsonWriter.value(JSONObject.NULL);
		}
		return;
	}

	public abstract long getValue(Property obj);

	public abstract void setValue(Property obj, long value);
}
