/*
 * Gives the property framework a new, empty HighScore each time the HighScore descriptor needs
 * one.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

final class HighScoreFactory extends PropertyClass {
	HighScoreFactory(Class spanClass, String name) {
		super(spanClass, name);
	}

	public final Property factory() {
		return new HighScore();
	}
}
