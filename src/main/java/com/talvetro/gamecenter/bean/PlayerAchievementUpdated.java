/*
 * Date accessor for PlayerAchievement.updated. It stores the given Date reference unchanged and
 * works only on PlayerAchievement beans.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.DateProperty;
import com.talvetro.gc.property.Property;

import java.util.Date;

final class PlayerAchievementUpdated extends DateProperty {
	PlayerAchievementUpdated(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, Date val) {
		((PlayerAchievement) obj).updated = val;
	}

	@Override
	public final Date get(Property obj) {
		return ((PlayerAchievement) obj).updated;
	}
}
