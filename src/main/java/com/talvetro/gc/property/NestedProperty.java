package com.talvetro.gc.property;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * A field holding one object of a registered Property class.
 */
public abstract class NestedProperty extends PropertyField {
	private Class clazz;

	public NestedProperty(Class clazz) {
		this.clazz = clazz;
	}

	@Override
	public void copy(Property to, Property from) {
		setValue(to, getValue(from));
	}

	@Override
	public void parse(Property item, Object value) throws JSONException {
		if (value instanceof JSONObject) {
			setValue(item, Property.getKlass(clazz).parse((JSONObject) value));
		} else {
			setValue(item, null);
		}
	}

	/**
	 * A null object omits the key.
	 */
	@Override
	public void generate(Property item, JSONStringer stringer, String filed)
			throws JSONException {
		Property subProperty = getValue(item);
		if (null != subProperty) {
			stringer.key(filed);
			subProperty.generate(stringer);
		}
	}

	public abstract void setValue(Property obj, Property value);

	public abstract Property getValue(Property obj);
}
