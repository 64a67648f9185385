/*
 * String accessor that maps the constructor's key to StatisticsPromote.packagename; passing an
 * object of any other Property subtype throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

final class PromotePackageNameProperty extends com.talvetro.gc.property.StringProperty {

    PromotePackageNameProperty(String key) {
        super(key);
    }

    @Override
    public final void set(Property obj, String v) {
        ((StatisticsPromote) obj).packagename = v;
    }

    @Override
    public final String get(Property obj) {
        return ((StatisticsPromote) obj).packagename;
    }

}
