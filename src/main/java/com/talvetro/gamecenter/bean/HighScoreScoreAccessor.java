package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.FloatProperty;
import com.talvetro.gc.property.Property;

/**
 * Float accessor for HighScore.score.
 */
final class HighScoreScoreAccessor extends FloatProperty {
	HighScoreScoreAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, float val) {
		((HighScore) obj).score = val;
	}

	@Override
	public final float get(Property obj) {
		return ((HighScore) obj).score;
	}
}
