/*
 * Nested accessor for RedeemCoins.game. setValue casts the value to GameInfo, so any other
 * Property type throws ClassCastException. getValue returns the stored reference.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.GameInfo;
import com.talvetro.gc.property.NestedProperty;
import com.talvetro.gc.property.Property;

final class RedeemCoinsGame extends NestedProperty {
	RedeemCoinsGame(Class clazz) {
		super(clazz);
	}

	@Override
	public final void setValue(Property obj, Property val) {
		((RedeemCoins) obj).game = (GameInfo) val;
	}

	@Override
	public final Property getValue(Property obj) {
		return ((RedeemCoins) obj).game;
	}
}
