package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.LongProperty;
import com.talvetro.gc.property.Property;

/**
 * Long accessor for Item.created.
 */
final class ItemCreatedAccessor extends LongProperty {
	ItemCreatedAccessor(String key) {
		super(key);
	}

	@Override
	public final void setValue(Property obj, long val) {
		((Item) obj).created = val;
	}

	@Override
	public final long getValue(Property obj) {
		return ((Item) obj).created;
	}
}
