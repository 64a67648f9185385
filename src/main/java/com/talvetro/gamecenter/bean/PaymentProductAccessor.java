package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Product;
import com.talvetro.gc.property.NestedProperty;
import com.talvetro.gc.property.Property;

/**
 * Nested Product accessor for Payment.product.
 */
final class PaymentProductAccessor extends NestedProperty {
	PaymentProductAccessor(Class clazz) {
		super(clazz);
	}

	@Override
	public final void setValue(Property obj, Property val) {
		((Payment) obj).product = (Product) val;
	}

	@Override
	public final Property getValue(Property obj) {
		return ((Payment) obj).product;
	}
}
