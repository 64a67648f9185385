package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for GameEvent.ticker.
 */
final class GameEventTickerAccessor extends StringProperty {
	GameEventTickerAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((GameEvent) obj).ticker = val;
	}

	@Override
	public final String get(Property obj) {
		return ((GameEvent) obj).ticker;
	}
}
