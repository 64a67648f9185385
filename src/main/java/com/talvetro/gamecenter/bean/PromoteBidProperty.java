/*
 * String accessor that maps the constructor's key to StatisticsPromote.bid; passing any other
 * Property subtype throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

final class PromoteBidProperty extends com.talvetro.gc.property.StringProperty {

    PromoteBidProperty(String k) {
        super(k);
    }

    @Override
    public final void set(Property obj, String v) {
        ((StatisticsPromote) obj).bid = v;
    }

    @Override
    public final String get(Property obj) {
        return ((StatisticsPromote) obj).bid;
    }

}
