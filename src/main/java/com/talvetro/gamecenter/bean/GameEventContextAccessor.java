package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for GameEvent.context.
 */
final class GameEventContextAccessor extends StringProperty {
	GameEventContextAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((GameEvent) obj).context = val;
	}

	@Override
	public final String get(Property obj) {
		return ((GameEvent) obj).context;
	}
}
