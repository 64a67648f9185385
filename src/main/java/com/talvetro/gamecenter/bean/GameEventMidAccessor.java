package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for GameEvent.mid.
 */
final class GameEventMidAccessor extends StringProperty {
	GameEventMidAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((GameEvent) obj).mid = val;
	}

	@Override
	public final String get(Property obj) {
		return ((GameEvent) obj).mid;
	}
}
