package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for Product.icon.
 */
final class ProductIconAccessor extends StringProperty {
	ProductIconAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((Product) obj).icon = val;
	}

	@Override
	public final String get(Property obj) {
		return ((Product) obj).icon;
	}
}
