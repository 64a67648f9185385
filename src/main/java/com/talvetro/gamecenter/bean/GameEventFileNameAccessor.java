package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for GameEvent.fileName.
 */
final class GameEventFileNameAccessor extends StringProperty {
	GameEventFileNameAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((GameEvent) obj).fileName = val;
	}

	@Override
	public final String get(Property obj) {
		return ((GameEvent) obj).fileName;
	}
}
