package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for Checkpoint.id.
 */
final class CheckpointIdAccessor extends StringProperty {
	CheckpointIdAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((Checkpoint) obj).id = val;
	}

	@Override
	public final String get(Property obj) {
		return ((Checkpoint) obj).id;
	}
}
