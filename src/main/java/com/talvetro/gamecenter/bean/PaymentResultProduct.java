/*
 * Nested accessor for PaymentResult.product. setValue casts the incoming Property to Product, so a
 * value of another type throws ClassCastException. getValue returns the stored reference, which
 * may be null.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Product;
import com.talvetro.gc.property.NestedProperty;
import com.talvetro.gc.property.Property;

final class PaymentResultProduct extends NestedProperty {
	PaymentResultProduct(Class clazz) {
		super(clazz);
	}

	@Override
	public final void setValue(Property obj, Property val) {
		((PaymentResult) obj).product = (Product) val;
	}

	@Override
	public final Property getValue(Property obj) {
		return ((PaymentResult) obj).product;
	}
}
