package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

/**
 * Int accessor for Item.itemCount.
 */
final class ItemCountAccessor extends IntProperty {
	ItemCountAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, int val) {
		((Item) obj).itemCount = val;
	}

	@Override
	public final int get(Property obj) {
		return ((Item) obj).itemCount;
	}
}
