/*
 * Reference type bound to Raccoon by passing its class to the ResourceRef constructor.
 */
package de.meldalio.ei.raccoon.api.resource.raccoon.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class RaccoonRef extends ResourceRef {
  public RaccoonRef() {
    super(Raccoon.class);
  }
}
