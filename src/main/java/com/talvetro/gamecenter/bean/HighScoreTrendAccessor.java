package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

/**
 * Int accessor for HighScore.trend.
 */
final class HighScoreTrendAccessor extends IntProperty {
	HighScoreTrendAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, int val) {
		((HighScore) obj).trend = val;
	}

	@Override
	public final int get(Property obj) {
		return ((HighScore) obj).trend;
	}
}
