/*
 * Gets and sets the event string of a GameEvent under the event key. The argument must be a
 * GameEvent, or the cast throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class GameEventEventAccessor extends StringProperty {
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
