package com.talvetro.gc.property;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * A list field. The constructor takes the register name of the element class: JSON objects are
 * parsed as that class when it is registered, other elements are kept as their text.
 */
public abstract class ListProperty extends PropertyField {
	private String elementName;

	public ListProperty(String elementName) {
		this.elementName = elementName;
	}

	@Override
	public void copy(Property to, Property from) {
		set(to, get(from));
	}

	@Override
	public void parse(Property item, Object value) throws JSONException {
		if (!(value instanceof JSONArray)) {
			set(item, null);
			return;
		}
		JSONArray array = (JSONArray) value;
		PropertyClass klass = Property.getKlass(elementName);
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			Object element = array.get(i);
			if (klass != null && element instanceof JSONObject) {
				list.add(klass.parse((JSONObject) element));
			} else {
				list.add(element == JSONObject.NULL ? null : element.toString());
			}
		}
		set(item, list);
	}

	/**
	 * A null list omits the key; an empty one is written as []. The first element decides the
	 * element type: if it is a Property, every element is written as an object.
	 */
	@Override
	public void generate(Property item, JSONStringer stringer, String filed)
			throws JSONException {
		List list = get(item);
		if (null != list) {
			stringer.key(filed);
			stringer.array();
			if (list.size() > 0) {
				Object tag = list.get(0);
				if (tag instanceof Property) {
					for (Property element : (List<Property>) list) {
						element.generate(stringer);
					}
				} else {
					for (Object element : list) {
						stringer.value(element);
					}
				}
			}
			stringer.endArray();
		}
	}

	public abstract void set(Property obj, List<?> value);

	public abstract List<?> get(Property obj);
}
