package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for HighScore.scoreText.
 */
final class HighScoreScoreTextAccessor extends StringProperty {
	HighScoreScoreTextAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((HighScore) obj).scoreText = val;
	}

	@Override
	public final String get(Property obj) {
		return ((HighScore) obj).scoreText;
	}
}
