/*
 * Long accessor for StatisticsPromote.time that works through setValue and getValue rather than
 * set and get; other Property subtypes throw ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

final class PromoteTimeProperty extends com.talvetro.gc.property.LongProperty {

    PromoteTimeProperty(String k) {
        super(k);
    }

    @Override
    public final void setValue(Property obj, long v) {
        ((StatisticsPromote) obj).time = v;
    }

    @Override
    public final long getValue(Property obj) {
        return ((StatisticsPromote) obj).time;
    }

}
