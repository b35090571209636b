package de.meldalio.ei.cluster.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

/**
 * base class for all resources of the <i>CCP-Core</i> module.
 */
public abstract class TcpLegacyResource
    extends ResourceImpl {
  public static final String API_GROUP        = "tcp.ei.meldalio.de";
  public static final String API_PURE_VERSION = "v1";
  /**
   * Yields tcp.ei.meldalio.de/v1. Cluster uses API_GROUP and API_PURE_VERSION separately in its
   * Group and Version annotations.
   */
  public static final String API_VERSION      = API_GROUP + "/" + API_PURE_VERSION;

  public TcpLegacyResource() {
    super(API_VERSION);
  }
}
