package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for GameEvent.msg.
 */
final class GameEventMsgAccessor extends StringProperty {
	GameEventMsgAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((GameEvent) obj).msg = val;
	}

	@Override
	public final String get(Property obj) {
		return ((GameEvent) obj).msg;
	}
}
