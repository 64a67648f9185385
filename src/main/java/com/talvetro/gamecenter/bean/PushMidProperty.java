/*
 * String accessor that maps the constructor's key to StatisticsPush.mid; passing any other
 * Property subtype throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

final class PushMidProperty extends com.talvetro.gc.property.StringProperty {

    PushMidProperty(String k) {
        super(k);
    }

    @Override
    public final void set(Property obj, String v) {
        ((StatisticsPush) obj).mid = v;
    }

    @Override
    public final String get(Property obj) {
        return ((StatisticsPush) obj).mid;
    }

}
