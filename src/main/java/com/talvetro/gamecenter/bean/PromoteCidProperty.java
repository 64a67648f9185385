/*
 * String accessor that maps the constructor's key to StatisticsPromote.cid; passing any other
 * Property subtype throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

final class PromoteCidProperty extends com.talvetro.gc.property.StringProperty {

    PromoteCidProperty(String k) {
        super(k);
    }

    @Override
    public final void set(Property obj, String v) {
        ((StatisticsPromote) obj).cid = v;
    }

    @Override
    public final String get(Property obj) {
        return ((StatisticsPromote) obj).cid;
    }

}
