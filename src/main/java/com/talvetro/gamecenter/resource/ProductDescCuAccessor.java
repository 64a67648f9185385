/*
 * Reads and writes Product.descCU as a string property. The owner is cast to Product, so any other
 * Property type throws ClassCastException.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class ProductDescCuAccessor extends StringProperty
{
  ProductDescCuAccessor(String name)
  {
    super(name);
  }

  @Override
  public void set(Property owner, String param)
  {
    ((Product) owner).descCU = param;
  }

  @Override
  public String get(Property owner)
  {
    return ((Product) owner).descCU;
  }
}
