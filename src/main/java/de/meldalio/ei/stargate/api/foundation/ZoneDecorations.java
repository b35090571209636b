/*
 * Defines the zone and cloud label keys and fills them from a Zone.
 */
package de.meldalio.ei.stargate.api.foundation;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.Decoration;

public class ZoneDecorations extends Decoration {

  private static final long serialVersionUID = 891506422941607896L;

  public static final String ZONE = "zone";
  public static final String CLOUD = "cloud";

  public ZoneDecorations() {

  }

  /**
   * The value for the zone key is the zone's name and the value for the cloud key is its spec's
   * cloud, so z and its spec must be non-null.
   */
  public ZoneDecorations(Zone z) {

    with(ZONE, z.getName());
    with(CLOUD, z.getSpec().getCloud());
  }
}
