/*
 * Bean holding an open id and a session id, bound to the keys "openid" and "sessionid".
 * buildDescriptor pairs a descriptor whose factory makes empty instances with one string accessor
 * per key.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.PropertyField;

import java.util.HashMap;

public class SocialLoginId extends Property {
  private static String REGISTER_NAME = "SocialLoginId";
  private static final long serialVersionUID = -2993481887151521156L;

  public String openId;
  public String sessionId;

  @Override
  protected String getRegisterName() {
    return REGISTER_NAME;
  }

  public static PropertyClass buildDescriptor() {
    PropertyClass descriptor = new SocialLoginIdDescriptor(SocialLoginId.class, REGISTER_NAME);
    final HashMap<String, PropertyField> properties = descriptor.properties;
    // The wire keys are lowercase with no separator, unlike the underscored keys used by the other
    // beans.
    properties.put("openid", new SocialLoginIdOpenId("openid"));
    properties.put("sessionid", new SocialLoginIdSessionId("sessionid"));
    return descriptor;
  }
}
