/*
 * Long accessor for StatisticsPush.time that works through setValue and getValue; passing any
 * other Property subtype throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

final class PushTimeProperty extends com.talvetro.gc.property.LongProperty {

    PushTimeProperty(String k) {
        super(k);
    }

    @Override
    public final void setValue(Property obj, long v) {
        ((StatisticsPush) obj).time = v;
    }

    @Override
    public final long getValue(Property obj) {
        return ((StatisticsPush) obj).time;
    }

}
