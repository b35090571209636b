/*
 * Spec holding the zone reference that the zone resource base classes cast their spec to and
 * resolve against a store.
 */
package de.meldalio.ei.stargate.api.foundation;

import de.meldalio.ei.environment.api.resource.zone.model.ZoneRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class ZoneResourceSpec extends ResourceSpecImpl {

  /**
   * The reference stays null until it is set, which ensureZone reports as a missing zone.
   */
  private ZoneRef zone;

  public void setZone(final ZoneRef zone) {
    this.zone = zone;
  }

  public ZoneRef getZone() {
    return zone;
  }
}
