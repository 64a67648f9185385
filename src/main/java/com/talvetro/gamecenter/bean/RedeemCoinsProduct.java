/*
 * Nested accessor for RedeemCoins.product. setValue casts the value to Product, so any other
 * Property type throws ClassCastException. getValue returns the stored reference.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Product;
import com.talvetro.gc.property.NestedProperty;
import com.talvetro.gc.property.Property;

final class RedeemCoinsProduct extends NestedProperty {
	RedeemCoinsProduct(Class clazz) {
		super(clazz);
	}

	@Override
	public final void setValue(Property obj, Property val) {
		((RedeemCoins) obj).product = (Product) val;
	}

	@Override
	public final Property getValue(Property obj) {
		return ((RedeemCoins) obj).product;
	}
}
