package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

/**
 * Supplies the empty Item that the accessors then fill.
 */
final class ItemDescriptor extends PropertyClass {
	ItemDescriptor(Class clazz, String name) {
		super(clazz, name);
	}

	@Override
	public final Property factory() {
		return new Item();
	}
}
