/*
 * Adapts one boolean field of a Property subclass to the copy, parse and JSON-output steps, with
 * subclasses supplying getValue and setValue for the actual storage. Parsing trims the input and
 * accepts "true", "1" or "YES" in any letter case, so " yes " gives true, while null, "0" or "on"
 * give false.
 */
package com.talvetro.gc.property;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 布尔字段 ，可以是true、“1” 或 “YES”，表示布尔值的真 其他表示假
 * */
public abstract class BooleanProperty extends PropertyField {

	/**
	 * JSON key that generate writes under, fixed at construction.
	 */
	private String key;

	public BooleanProperty(String key) {
		this.key = key;
	}

	@Override
	public void copy(Property to, Property from) {
		setValue(to, getValue(from));
	}

	@Override
	public void parse(Property item, Object value) {
		if (value != null) {
			String strValue = value.toString().trim();
			if (strValue.equalsIgnoreCase("true")
					|| strValue.equalsIgnoreCase("1")
					|| strValue.equalsIgnoreCase("YES")) {
				setValue(item, true);
				return;
			}
		}

		setValue(item, false);
	}

	@Override
	public void generate(Property item, JSONStringer jsonWriter, String filed)
			throws JSONException {
		if (Boolean.valueOf(getValue(item)) != null) {
			jsonWriter.key(key);
			jsonWriter.value(getValue(item));
		} else {
			jsonWriter.key(key);
			jsonWriter.value(JSONObject.NULL);
		}
		return;
	}

	public abstract void setValue(Property obj, boolean value);

	public abstract boolean getValue(Property obj);
}
