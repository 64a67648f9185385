/*
 * String accessor that reads and writes SocialLoginInfo.redirect under the key given to the
 * constructor; passing any other Property subtype throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

final class BaseValueProperty extends com.talvetro.gc.property.StringProperty {

    BaseValueProperty(String k) {
        super(k);
    }

    @Override
    public final void set(Property obj, String v) {
        ((SocialLoginInfo) obj).redirect = v;
    }

    @Override
    public final String get(Property obj) {
        return ((SocialLoginInfo) obj).redirect;
    }
}
