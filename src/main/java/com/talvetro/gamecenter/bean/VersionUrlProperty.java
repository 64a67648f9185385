/*
 * String accessor that maps the constructor's key to VersionInfo.url; passing any other Property
 * subtype throws ClassCastException at the cast.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class VersionUrlProperty extends StringProperty {

    VersionUrlProperty(String k) {
        super(k);
    }

    @Override
    public final void set(Property obj, String v) {
        ((VersionInfo) obj).url = v;
    }

    @Override
    public final String get(Property obj) {
        return ((VersionInfo) obj).url;
    }

}
