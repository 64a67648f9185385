/*
 * Bean holding a token key and a token secret, bound to the keys "token_key" and "token_secret".
 * buildDescriptor pairs a descriptor that produces empty instances with one string accessor per
 * key. Here getRegisterName is protected, whereas PaymentResult declares it public.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.PropertyField;

import java.util.HashMap;

public class RegisterInfo extends Property {
  private static String REGISTER_NAME = "RegisterInfo";
  private static final long serialVersionUID = -2993481887151521156L;

  public String tokenKey;
  public String tokenSecret;

  @Override
  protected String getRegisterName() {
    return REGISTER_NAME;
  }

  public static PropertyClass buildDescriptor() {
    PropertyClass descriptor = new RegisterInfoDescriptor(RegisterInfo.class, REGISTER_NAME);
    final HashMap<String, PropertyField> properties = descriptor.properties;
    properties.put("token_key", new RegisterInfoTokenKey("token_key"));
    properties.put("token_secret", new RegisterInfoTokenSecret("token_secret"));
    return descriptor;
  }
}
