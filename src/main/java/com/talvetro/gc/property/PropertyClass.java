package com.talvetro.gc.property;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The registration of one Property class: its class, its register name, its fields by JSON key
 * and a factory for empty objects.
 */
public abstract class PropertyClass {
	public final Class objectClass;
	public final String className;
	public final HashMap<String, PropertyField> properties = new HashMap<String, PropertyField>();

	public PropertyClass(Class objectClass, String className) {
		this.objectClass = objectClass;
		this.className = className;
	}

	public abstract Property factory();

	/**
	 * Makes a new object and fills each field whose key the JSON object has; JSON null is
	 * passed on as null.
	 */
	public Property parse(JSONObject json) throws JSONException {
		Property obj = factory();
		Iterator<Entry<String, PropertyField>> it = properties.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, PropertyField> ent = it.next();
			if (json.has(ent.getKey())) {
				Object value = json.get(ent.getKey());
				ent.getValue().parse(obj, value == JSONObject.NULL ? null : value);
			}
		}
		return obj;
	}
}
