/*
 * Reads and writes the pk string of a PaymentListChooser.BlackListItem for the property framework.
 * Passing any other Property subtype fails the cast with ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class BlackListItemPkAccessor extends StringProperty {
	BlackListItemPkAccessor(String name) {
		super(name);
	}

	@Override
	public final void set(Property o, String value) {
		((PaymentListChooser.BlackListItem) o).pk = value;
	}

	@Override
	public final String get(Property o) {
		return ((PaymentListChooser.BlackListItem) o).pk;
	}
}
