package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for Checkpoint.desc.
 */
final class CheckpointDescriptionAccessor extends StringProperty {
	CheckpointDescriptionAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((Checkpoint) obj).desc = val;
	}

	@Override
	public final String get(Property obj) {
		return ((Checkpoint) obj).desc;
	}
}
