package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

/**
 * Int accessor for HighScore.rank.
 */
final class HighScoreRankAccessor extends IntProperty {
	HighScoreRankAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, int val) {
		((HighScore) obj).rank = val;
	}

	@Override
	public final int get(Property obj) {
		return ((HighScore) obj).rank;
	}
}
