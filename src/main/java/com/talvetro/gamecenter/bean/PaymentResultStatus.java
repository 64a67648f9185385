/*
 * Int accessor for PaymentResult.status. It stores whatever value it is given, unchecked, and
 * works only on PaymentResult beans.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

final class PaymentResultStatus extends IntProperty {
	PaymentResultStatus(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, int val) {
		((PaymentResult) obj).status = val;
	}

	@Override
	public final int get(Property obj) {
		return ((PaymentResult) obj).status;
	}
}
