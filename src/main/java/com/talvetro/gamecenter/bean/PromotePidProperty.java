/*
 * String accessor that maps the constructor's key to StatisticsPromote.pid; passing any other
 * Property subtype throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

final class PromotePidProperty extends com.talvetro.gc.property.StringProperty {

    PromotePidProperty(String k) {
        super(k);
    }

    @Override
    public final void set(Property obj, String v) {
        ((StatisticsPromote) obj).pid = v;
    }

    @Override
    public final String get(Property obj) {
        return ((StatisticsPromote) obj).pid;
    }

}
