package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

/**
 * Supplies the empty GameEvent that the accessors then fill.
 */
final class GameEventFactory extends PropertyClass {
	GameEventFactory(Class clazz, String name) {
		super(clazz, name);
	}

	@Override
	public final Property factory() {
		return new GameEvent();
	}
}
