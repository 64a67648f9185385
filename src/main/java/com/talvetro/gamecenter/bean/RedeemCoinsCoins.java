/*
 * Int accessor for RedeemCoins.coins. It stores the value unchecked and casts the bean to
 * RedeemCoins.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

final class RedeemCoinsCoins extends IntProperty {
	RedeemCoinsCoins(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, int val) {
		((RedeemCoins) obj).coins = val;
	}

	@Override
	public final int get(Property obj) {
		return ((RedeemCoins) obj).coins;
	}
}
