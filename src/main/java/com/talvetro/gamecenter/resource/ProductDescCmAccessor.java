/*
 * Reads and writes Product.descCM as a string property. The owner is cast to Product, so any other
 * Property type throws ClassCastException.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class ProductDescCmAccessor extends StringProperty
{
  ProductDescCmAccessor(String name)
  {
    super(name);
  }

  @Override
  public void set(Property owner, String param)
  {
    ((Product) owner).descCM = param;
  }

  @Override
  public String get(Property owner)
  {
    return ((Product) owner).descCM;
  }
}
