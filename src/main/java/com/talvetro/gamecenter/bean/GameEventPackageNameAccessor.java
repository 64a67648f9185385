package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for GameEvent.packageName.
 */
final class GameEventPackageNameAccessor extends StringProperty {
	GameEventPackageNameAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((GameEvent) obj).packageName = val;
	}

	@Override
	public final String get(Property obj) {
		return ((GameEvent) obj).packageName;
	}
}
