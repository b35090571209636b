package de.meldalio.ei.cluster.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

/**
 * base class for all resources of the CCP module.
 */
public abstract class ClusterResource
    extends ResourceImpl {
  public static final String API_GROUP   = "ccp.ei.meldalio.de";
  public static final String API_VERSION = API_GROUP + "/v1";

  public ClusterResource() {
    // Every subclass is created with apiVersion ccp.ei.meldalio.de/v1, which is built from
    // API_GROUP.
    super(API_VERSION);
  }
}
