/*
 * Base for gateway resources: each subclass passes the fixed gateway API version to ResourceImpl
 * and can make strings end in a slash.
 */
package de.meldalio.ei.gateway.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class GatewayResource extends ResourceImpl {

  public final static String API_GROUP = "gcp.ei.meldalio.de";
  public final static String API_PURE_VERSION = "v1";
  /**
   * Yields "gcp.ei.meldalio.de/v1".
   */
  public final static String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

  public GatewayResource() {
    super(API_VERSION);
  }

  /**
   * For example "api" becomes "api/" while "api/" comes back unchanged; a null argument throws on
   * endsWith.
   */
  protected String ensureSlashSuffix(String s) {
    if (!s.endsWith("/")) {
      s = s + "/";
    }
    return s;
  }
}
