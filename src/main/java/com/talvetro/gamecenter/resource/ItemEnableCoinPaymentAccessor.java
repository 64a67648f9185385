package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.Property;

/**
 * Boolean accessor for Item.enableCoinsPay.
 */
final class ItemEnableCoinPaymentAccessor extends BooleanProperty {
	ItemEnableCoinPaymentAccessor(String key) {
		super(key);
	}

	@Override
	public final void setValue(Property obj, boolean val) {
		((Item) obj).enableCoinsPay = val;
	}

	@Override
	public final boolean getValue(Property obj) {
		return ((Item) obj).enableCoinsPay;
	}
}
