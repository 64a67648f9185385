package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for Product.description.
 */
final class ProductDescriptionAccessor extends StringProperty {
	ProductDescriptionAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((Product) obj).description = val;
	}

	@Override
	public final String get(Property obj) {
		return ((Product) obj).description;
	}
}
