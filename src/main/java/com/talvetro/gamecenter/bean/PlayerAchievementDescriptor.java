/*
 * Descriptor whose factory returns a new, empty PlayerAchievement on each call, ready to be filled
 * by the accessors registered in buildDescriptor.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

final class PlayerAchievementDescriptor extends PropertyClass {
	PlayerAchievementDescriptor(Class clazz, String register) {
		super(clazz, register);
	}

	@Override
	public final Property factory() {
		return new PlayerAchievement();
	}
}
