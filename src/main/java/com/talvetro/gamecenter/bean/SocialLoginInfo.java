/*
 * Bean holding a token key, a token secret and a redirect value, bound to the keys "token_key",
 * "token_secret" and "redirect". buildDescriptor registers SocialLoginInfo-specific string
 * accessors for the two tokens.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.PropertyField;

import java.util.HashMap;

public class SocialLoginInfo extends Property {
    private static String REGISTER_NAME = "SocialLoginInfo";
    private static final long serialVersionUID = -2993481887151521156L;

    public String tokenKey;
    public String tokenSecret;
    public String redirect;

    @Override
    protected String getRegisterName() {
        return REGISTER_NAME;
    }

    public static PropertyClass buildDescriptor() {
        PropertyClass descriptor = new SocialLoginInfoDescriptor(SocialLoginInfo.class, REGISTER_NAME);
        final HashMap<String, PropertyField> properties = descriptor.properties;
        properties.put("token_key", new SocialLoginInfoTokenKey("token_key"));
        properties.put("token_secret", new SocialLoginInfoTokenSecret("token_secret"));
        // The redirect entry is a BaseValueProperty built from the key alone, rather than an
        // accessor that casts to SocialLoginInfo like the token entries do.
        properties.put("redirect", new BaseValueProperty("redirect"));
        return descriptor;
    }
}
