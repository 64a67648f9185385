package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for Item.params.
 */
final class ItemParamsAccessor extends StringProperty {
	ItemParamsAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((Item) obj).params = val;
	}

	@Override
	public final String get(Property obj) {
		return ((Item) obj).params;
	}
}
