package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringPropertyAccessor;

/**
 * Binds the "event" key to GameEvent.event.
 */
final class GameEventEventAccessor extends StringPropertyAccessor {
	GameEventEventAccessor(String name) {
		super(name);
	}

	@Override
	public final void set(Property o, String value) {
		((GameEvent) o).event = value;
	}

	@Override
	public final String get(Property o) {
		return ((GameEvent) o).event;
	}
}
