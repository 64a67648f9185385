package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for HighScore.date.
 */
final class HighScoreDateAccessor extends StringProperty {
	HighScoreDateAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((HighScore) obj).date = val;
	}

	@Override
	public final String get(Property obj) {
		return ((HighScore) obj).date;
	}
}
