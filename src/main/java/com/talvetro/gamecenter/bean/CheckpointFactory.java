package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

/**
 * Supplies the empty Checkpoint that the accessors then fill.
 */
final class CheckpointFactory extends PropertyClass {
	CheckpointFactory(Class clazz, String name) {
		super(clazz, name);
	}

	@Override
	public final Property factory() {
		return new Checkpoint();
	}
}
