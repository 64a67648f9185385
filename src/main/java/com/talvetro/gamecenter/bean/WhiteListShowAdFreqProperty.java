/*
 * Float accessor that maps the constructor's key to WhiteListInfo.showAdFreq; passing any other
 * Property subtype throws ClassCastException at the cast.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.FloatProperty;
import com.talvetro.gc.property.Property;

final class WhiteListShowAdFreqProperty extends FloatProperty {

    WhiteListShowAdFreqProperty(String k) {
        super(k);
    }

    @Override
    public final void set(Property obj, float v) {
        ((WhiteListInfo) obj).showAdFreq = v;
    }

    @Override
    public final float get(Property obj) {
        return ((WhiteListInfo) obj).showAdFreq;
    }
}
