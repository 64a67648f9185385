/*
 * Nested accessor for PlayerAchievement.player. setValue casts the value to Player, so a Property
 * of another type throws ClassCastException. getValue returns the stored reference.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gc.property.NestedProperty;
import com.talvetro.gc.property.Property;

final class PlayerAchievementPlayer extends NestedProperty {
	PlayerAchievementPlayer(Class clazz) {
		super(clazz);
	}

	@Override
	public final void setValue(Property obj, Property val) {
		((PlayerAchievement) obj).player = (Player) val;
	}

	@Override
	public final Property getValue(Property obj) {
		return ((PlayerAchievement) obj).player;
	}
}
