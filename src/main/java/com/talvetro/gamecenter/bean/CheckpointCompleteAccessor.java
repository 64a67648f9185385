package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.Property;

/**
 * Boolean accessor for Checkpoint.complete.
 */
final class CheckpointCompleteAccessor extends BooleanProperty {
	CheckpointCompleteAccessor(String key) {
		super(key);
	}

	@Override
	public final void setValue(Property obj, boolean val) {
		((Checkpoint) obj).complete = val;
	}

	@Override
	public final boolean getValue(Property obj) {
		return ((Checkpoint) obj).complete;
	}
}
