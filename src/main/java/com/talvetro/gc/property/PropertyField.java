package com.talvetro.gc.property;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * One field of a registered Property class: copies it between two objects, reads it from a JSON
 * value and writes it to a JSON stringer.
 */
public abstract class PropertyField {

	public abstract void copy(Property to, Property from);

	public abstract void parse(Property item, Object value) throws JSONException;

	public abstract void generate(Property item, JSONStringer jsonWriter, String filed)
			throws JSONException;
}
