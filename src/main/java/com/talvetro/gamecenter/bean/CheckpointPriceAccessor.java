package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.FloatProperty;
import com.talvetro.gc.property.Property;

/**
 * Float accessor for Checkpoint.price.
 */
final class CheckpointPriceAccessor extends FloatProperty {
	CheckpointPriceAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, float val) {
		((Checkpoint) obj).price = val;
	}

	@Override
	public final float get(Property obj) {
		return ((Checkpoint) obj).price;
	}
}
