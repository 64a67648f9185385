package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.LongPropertyAccessor;
import com.talvetro.gc.property.Property;

/**
 * Binds the "created" key to Product.created; the cast fails for any non-Product owner.
 */
final class ProductCreatedAccessor extends LongPropertyAccessor {

  ProductCreatedAccessor(String name) {
    super(name);
  }

  @Override
  public void set(Property property, long value) {
    ((Product) property).created = value;
  }

  @Override
  public long get(Property property) {
    return ((Product) property).created;
  }
}
