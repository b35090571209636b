/*
 * Base for dataplane resources, passing a fixed group/version string to ResourceImpl.
 */
package de.meldalio.ei.event.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class DataplaneResource extends ResourceImpl {

  public static final String API_GROUP       = "subscriber.horizon.meldalio.de";
  public static final String API_PURE_VERSION = "v1";
  /**
   * Combined group and version; API_GROUP and API_PURE_VERSION stay separate for annotations that
   * take each part alone.
   */
  public static final String API_VERSION     = API_GROUP + "/" + API_PURE_VERSION;


  public DataplaneResource() {
    super(API_VERSION);
  }
}
