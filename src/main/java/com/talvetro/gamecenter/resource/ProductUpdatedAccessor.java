package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.LongPropertyAccessor;
import com.talvetro.gc.property.Property;

/**
 * Binds the "updated" key to Product.updated; a non-Product argument throws ClassCastException.
 */
final class ProductUpdatedAccessor extends LongPropertyAccessor
{

  ProductUpdatedAccessor(String name)
  {
    super(name);
  }

  @Override
  public void set(Property property, long value)
  {
    ((Product) property).updated = value;
  }

  @Override
  public long get(Property property)
  {
    return ((Product) property).updated;
  }

}
