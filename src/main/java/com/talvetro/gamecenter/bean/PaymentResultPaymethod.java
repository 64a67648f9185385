/*
 * Int accessor for PaymentResult.paymethod. It stores the primitive value as given, without any
 * range check, and casts the bean to PaymentResult.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

final class PaymentResultPaymethod extends IntProperty {
	PaymentResultPaymethod(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, int val) {
		((PaymentResult) obj).paymethod = val;
	}

	@Override
	public final int get(Property obj) {
		return ((PaymentResult) obj).paymethod;
	}
}
