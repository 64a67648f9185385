/*
 * Base for objects whose fields are described by registered PropertyClass entries, each holding
 * PropertyField handlers. A static registry maps each Java class, and its register name, to its
 * PropertyClass. Copying and JSON output both look up that entry and hand each field to its
 * handler. A subclass must be registered before shallowCopy or generate runs on it.
 */
package com.talvetro.gc.property;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONStringer;

public abstract class Property implements Serializable {

	private static final long serialVersionUID = 2707559104317898946L;
	
	protected abstract String getRegisterName();

	private static HashMap<Class<? extends Property>, PropertyClass> sSubclassMap;
	private static HashMap<String, PropertyClass> sNameMap;

	static {
		sSubclassMap = new HashMap<Class<? extends Property>, PropertyClass>();
		sNameMap = new HashMap<String, PropertyClass>();

		// 根节点
		PropertyClass root = Property.getTopClass();

		registerSubclass(root);
	}

	/**
	 * The first registration for a class wins: a second one only logs a warning and leaves both
	 * maps unchanged. An entry with a null className can be found by class only.
	 */
	public static void registerSubclass(PropertyClass klass) {
		Class clslass = klass.objectClass;
		PropertyClass existingKlass = sSubclassMap.get(clslass);
		if (existingKlass != null) {
			Log.w("Property", "Class with register name '"
					+ existingKlass.className + "' already registered.");
		} else {
			sSubclassMap.put(clslass, klass);
			if (klass.className != null) {
				sNameMap.put(klass.className, klass);
			}
		}
	}

	public static PropertyClass getKlass(Class<?> subclass) {
		return sSubclassMap.get(subclass);
	}

	public static PropertyClass getKlass(String className) {
		return sNameMap.get(className);
	}

	private static PropertyClass getTopClass() {
		return new RootPropertyClass(Property.class, "Property");
	}

	public static final int DEFAULT_UNSET_FIELD = -1;

	/**
	 * Requires the exact same runtime class, so a subclass instance is rejected here and must go
	 * through shallowCopyAncestorType.
	 */
	public final void shallowCopy(Property resource) {
		if (resource.getClass() != getClass()) {
			throw new UnsupportedOperationException(
					"You can only shallowCopy the same type of resource");
		}
		unguardedShallowCopy(resource);
	}

	public final void shallowCopyAncestorType(Property resource) {
		Class cls = getClass();
		Class resourceClass = resource.getClass();
		if (resourceClass == Property.class) {
			unguardedShallowCopy(resource);
		} else {
			// Walks up from this class: with C extends B extends Property, a B resource matches at
			// B and is copied, while an unrelated D climbs all the way to Property and throws.
			while (cls != resourceClass && cls != Property.class) {
				cls = cls.getSuperclass();
			}

			if (cls == Property.class) {
				throw new UnsupportedOperationException(
						resourceClass.getName()
								+ " is not a superclass of "
								+ getClass().getName());
			}

			unguardedShallowCopy(resource);
		}
	}

	private final void unguardedShallowCopy(Property resource) {
		// Iterates the fields registered for the resource's class, so only those fields are copied
		// into this object.
		PropertyClass regclass = getKlass(resource.getClass());
		Iterator<Entry<String, PropertyField>> it = regclass.properties
				.entrySet().iterator();
		while (it.hasNext()) {
			it.next().getValue().copy(this, resource);
		}
	}

	/**
	 * 重载这个方法，以便生成自己独有的字段
	 * 
	 * @return 生成的 JSON 字符串
	 * */
	public String generate() throws JSONException, IOException {
		JSONStringer stringer = new JSONStringer();
		generate(stringer);
		return stringer.toString();
	}

	final void generate(JSONStringer stringer) throws JSONException {
		PropertyClass regclass = getKlass(getClass());
		stringer.object();
		Iterator<Entry<String, PropertyField>> it = regclass.properties
				.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, PropertyField> ent = it.next();
			// Lists and sub-objects are written under the map key, scalars under their own key.
			ent.getValue().generate(this, stringer, ent.getKey());
		}

		stringer.endObject();
		return;
	}
}
