/*
 * Date accessor for PlayerAchievement.created. It stores the Date reference as given, which may be
 * null, and casts the bean to PlayerAchievement.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.DateProperty;
import com.talvetro.gc.property.Property;

import java.util.Date;

final class PlayerAchievementCreated extends DateProperty {
	PlayerAchievementCreated(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, Date val) {
		((PlayerAchievement) obj).created = val;
	}

	@Override
	public final Date get(Property obj) {
		return ((PlayerAchievement) obj).created;
	}
}
