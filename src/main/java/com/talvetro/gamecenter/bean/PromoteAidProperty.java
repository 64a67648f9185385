/*
 * String accessor that maps the constructor's key to StatisticsPromote.aid; passing any other
 * Property subtype throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

final class PromoteAidProperty extends com.talvetro.gc.property.StringProperty {

    PromoteAidProperty(String k) {
        super(k);
    }

    @Override
    public final void set(Property obj, String v) {
        ((StatisticsPromote) obj).aid = v;
    }

    @Override
    public final String get(Property obj) {
        return ((StatisticsPromote) obj).aid;
    }

}
