package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for Product.name.
 */
final class ProductNameAccessor extends StringProperty {
	ProductNameAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((Product) obj).name = val;
	}

	@Override
	public final String get(Property obj) {
		return ((Product) obj).name;
	}
}
