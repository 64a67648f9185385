package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.Property;

/**
 * Boolean accessor for Item.isFree.
 */
final class ItemIsFreeAccessor extends BooleanProperty {
	ItemIsFreeAccessor(String key) {
		super(key);
	}

	@Override
	public final void setValue(Property obj, boolean val) {
		((Item) obj).isFree = val;
	}

	@Override
	public final boolean getValue(Property obj) {
		return ((Item) obj).isFree;
	}
}
