/*
 * Int accessor for RedeemCoins.promotionType. It stores any int it is given and casts the bean to
 * RedeemCoins.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

final class RedeemCoinsPromotionType extends IntProperty {
	RedeemCoinsPromotionType(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, int val) {
		((RedeemCoins) obj).promotionType = val;
	}

	@Override
	public final int get(Property obj) {
		return ((RedeemCoins) obj).promotionType;
	}
}
