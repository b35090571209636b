/*
 * Looks up a Zone in a resource store by name and derives a realm name from a zone.
 */
package de.meldalio.ei.environment.api.resource.zone.util;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.Util;

public class ZoneUtil {

  static final String SEPARATOR = "--";


  public static Zone getZone(ResourceStore store, String zone) {
    try {
      Zone z = (Zone)store.get(Zone.class, null, zone);
      if (z == null) Util.throwx("Zone #1 not found in store #2", zone, store);
      return z;
    } catch (Exception e) {
      throw Util.throwx(e, "can't get zone #1", zone);
    }
  }


  public static String buildRealmName(Zone z) {
    // Joins the spec's gateway and the zone name with SEPARATOR, so gateway "gw" and zone "z1"
    // give "gw--z1".
    return z.getSpec().getGateway() + SEPARATOR + z.getName();
  }
}
