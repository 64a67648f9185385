package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.LongProperty;
import com.talvetro.gc.property.Property;

/**
 * Long accessor for Item.updated.
 */
final class ItemUpdatedAccessor extends LongProperty {
	ItemUpdatedAccessor(String key) {
		super(key);
	}

	@Override
	public final void setValue(Property obj, long val) {
		((Item) obj).updated = val;
	}

	@Override
	public final long getValue(Property obj) {
		return ((Item) obj).updated;
	}
}
