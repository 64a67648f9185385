package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gc.property.NestedProperty;
import com.talvetro.gc.property.Property;

/**
 * Nested Player accessor for HighScore.player.
 */
final class HighScorePlayerAccessor extends NestedProperty {
	HighScorePlayerAccessor(Class clazz) {
		super(clazz);
	}

	@Override
	public final void setValue(Property obj, Property val) {
		((HighScore) obj).player = (Player) val;
	}

	@Override
	public final Property getValue(Property obj) {
		return ((HighScore) obj).player;
	}
}
