/*
 * Base for resources in the legacy API group, pinning their API version to
 * "acp.ei.meldalio.de/v1".
 */
package de.meldalio.ei.stargate.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class StargateLegacyResource extends ResourceImpl {

  public static final String API_GROUP = "acp.ei.meldalio.de";
  public static final String API_PURE_VERSION = "v1";
  public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

  /**
   * Every subclass gets the combined group and version through this constructor.
   */
  public StargateLegacyResource() {

    super(API_VERSION);
  }
}
