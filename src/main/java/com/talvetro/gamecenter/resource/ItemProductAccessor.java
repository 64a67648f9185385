package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.NestedProperty;
import com.talvetro.gc.property.Property;

/**
 * Nested Product accessor for Item.product.
 */
final class ItemProductAccessor extends NestedProperty {
	ItemProductAccessor(Class clazz) {
		super(clazz);
	}

	@Override
	public final void setValue(Property obj, Property val) {
		((Item) obj).product = (Product) val;
	}

	@Override
	public final Property getValue(Property obj) {
		return ((Item) obj).product;
	}
}
