package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for Checkpoint.groupId.
 */
final class CheckpointGroupIdAccessor extends StringProperty {
	CheckpointGroupIdAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((Checkpoint) obj).groupId = val;
	}

	@Override
	public final String get(Property obj) {
		return ((Checkpoint) obj).groupId;
	}
}
