/*
 * Float accessor for PlayerAchievement.percentage. Unlike updatePercentage, set does not check the
 * 0 to 1 range and stores any value it receives.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.FloatProperty;
import com.talvetro.gc.property.Property;

final class PlayerAchievementPercentage extends FloatProperty {
	PlayerAchievementPercentage(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, float val) {
		((PlayerAchievement) obj).percentage = val;
	}

	@Override
	public final float get(Property obj) {
		return ((PlayerAchievement) obj).percentage;
	}
}
