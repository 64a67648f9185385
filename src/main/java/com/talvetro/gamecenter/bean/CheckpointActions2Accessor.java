package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.NestedProperty;
import com.talvetro.gc.property.Property;

/**
 * Nested Requirement accessor for Checkpoint.actions2.
 */
final class CheckpointActions2Accessor extends NestedProperty {
	CheckpointActions2Accessor(Class clazz) {
		super(clazz);
	}

	@Override
	public final void setValue(Property obj, Property val) {
		((Checkpoint) obj).actions2 = (Requirement) val;
	}

	@Override
	public final Property getValue(Property obj) {
		return ((Checkpoint) obj).actions2;
	}
}
