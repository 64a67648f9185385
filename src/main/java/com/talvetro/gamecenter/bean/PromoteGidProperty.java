/*
 * String accessor that maps the constructor's key to StatisticsPromote.gid; passing any other
 * Property subtype throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

final class PromoteGidProperty extends com.talvetro.gc.property.StringProperty {

    PromoteGidProperty(String k) {
        super(k);
    }

    @Override
    public final void set(Property obj, String v) {
        ((StatisticsPromote) obj).gid = v;
    }

    @Override
    public final String get(Property obj) {
        return ((StatisticsPromote) obj).gid;
    }

}
