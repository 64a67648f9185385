/*
 * Reads and writes the blackList of a PaymentListChooser. set stores the given list itself without
 * checking it, so its elements are expected to be BlackListItem instances.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.ListProperty;
import com.talvetro.gc.property.Property;

import java.util.List;

final class PaymentListChooserBlackListAccessor extends ListProperty {
	PaymentListChooserBlackListAccessor(String name) {
		super(name);
	}

	@Override
	public final void set(Property o,
			List<?> value) {
		((PaymentListChooser) o).blackList = (List<PaymentListChooser.BlackListItem>) value;
	}

	@Override
	public final List<?> get(Property o) {
		return ((PaymentListChooser) o).blackList;
	}
}
