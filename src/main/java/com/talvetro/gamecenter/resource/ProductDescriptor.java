package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

/**
 * Supplies the empty Product that the accessors then fill.
 */
final class ProductDescriptor extends PropertyClass {
	ProductDescriptor(Class clazz, String name) {
		super(clazz, name);
	}

	@Override
	public final Property factory() {
		return new Product();
	}
}
