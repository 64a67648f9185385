/*
 * Nested accessor for PlayerAchievement.achievement. setValue casts the value to Achievement, so
 * passing any other Property type throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.NestedProperty;
import com.talvetro.gc.property.Property;

final class PlayerAchievementAchievement extends NestedProperty {
	PlayerAchievementAchievement(Class clazz) {
		super(clazz);
	}

	@Override
	public final void setValue(Property obj, Property val) {
		((PlayerAchievement) obj).achievement = (Achievement) val;
	}

	@Override
	public final Property getValue(Property obj) {
		return ((PlayerAchievement) obj).achievement;
	}
}
