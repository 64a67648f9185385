package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.LongProperty;
import com.talvetro.gc.property.Property;

/**
 * Long accessor for Item.expireDate.
 */
final class ItemExpireDateAccessor extends LongProperty {
	ItemExpireDateAccessor(String key) {
		super(key);
	}

	@Override
	public final void setValue(Property obj, long val) {
		((Item) obj).expireDate = val;
	}

	@Override
	public final long getValue(Property obj) {
		return ((Item) obj).expireDate;
	}
}
