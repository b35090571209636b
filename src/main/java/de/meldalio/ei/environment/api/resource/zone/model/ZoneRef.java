/*
 * Reference to a Zone resource; the constructor fixes its type to Zone.class.
 */
package de.meldalio.ei.environment.api.resource.zone.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ZoneRef extends ResourceRef {
  public ZoneRef() {
    super(Zone.class);
  }
}
