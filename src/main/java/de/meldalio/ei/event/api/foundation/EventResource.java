/*
 * Base for event resources; every subclass passes the same group/version to ResourceImpl, with a
 * group different from DataplaneResource's.
 */
package de.meldalio.ei.event.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class EventResource extends ResourceImpl {

  public static final String API_GROUP       = "ecp.ei.meldalio.de";
  public static final String API_PURE_VERSION = "v1";
  public static final String API_VERSION     = API_GROUP + "/" + API_PURE_VERSION;


  public EventResource() {
    super(API_VERSION);
  }
}
