package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

/**
 * Int accessor for Product.type.
 */
final class ProductTypeAccessor extends IntProperty {
	ProductTypeAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, int val) {
		((Product) obj).type = val;
	}

	@Override
	public final int get(Property obj) {
		return ((Product) obj).type;
	}
}
