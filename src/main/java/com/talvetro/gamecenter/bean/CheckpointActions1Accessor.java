package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.NestedProperty;
import com.talvetro.gc.property.Property;

/**
 * Nested Requirement accessor for Checkpoint.actions1.
 */
final class CheckpointActions1Accessor extends NestedProperty {
	CheckpointActions1Accessor(Class clazz) {
		super(clazz);
	}

	@Override
	public final void setValue(Property obj, Property val) {
		((Checkpoint) obj).actions1 = (Requirement) val;
	}

	@Override
	public final Property getValue(Property obj) {
		return ((Checkpoint) obj).actions1;
	}
}
