package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for Checkpoint.name.
 */
final class CheckpointNameAccessor extends StringProperty {
	CheckpointNameAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((Checkpoint) obj).name = val;
	}

	@Override
	public final String get(Property obj) {
		return ((Checkpoint) obj).name;
	}
}
