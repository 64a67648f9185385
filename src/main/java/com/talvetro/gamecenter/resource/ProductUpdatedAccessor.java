/*
 * Exposes Product.updated as a long property. Both methods cast the owner to Product, so any other
 * Property type throws ClassCastException.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.LongProperty;
import com.talvetro.gc.property.Property;

final class ProductUpdatedAccessor extends LongProperty
{

  ProductUpdatedAccessor(String name)
  {
    super(name);
  }

  @Override
  public void setValue(Property property, long value)
  {
    ((Product) property).updated = value;
  }

  @Override
  public long getValue(Property property)
  {
    return ((Product) property).updated;
  }

}
