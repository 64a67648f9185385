package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for Product.identifier.
 */
final class ProductIdentifierAccessor extends StringProperty {
	ProductIdentifierAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((Product) obj).identifier = val;
	}

	@Override
	public final String get(Property obj) {
		return ((Product) obj).identifier;
	}
}
