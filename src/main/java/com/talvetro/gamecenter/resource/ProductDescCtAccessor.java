package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for Product.descCT.
 */
final class ProductDescCtAccessor extends StringProperty {
	ProductDescCtAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((Product) obj).descCT = val;
	}

	@Override
	public final String get(Property obj) {
		return ((Product) obj).descCT;
	}
}
