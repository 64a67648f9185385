package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringPropertyAccessor;

/**
 * Binds the "pk" key to BlackListItem.pk.
 */
final class BlackListItemPkAccessor extends StringPropertyAccessor {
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
