package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for Product.id.
 */
final class ProductIdAccessor extends StringProperty {
	ProductIdAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((Product) obj).id = val;
	}

	@Override
	public final String get(Property obj) {
		return ((Product) obj).id;
	}
}
