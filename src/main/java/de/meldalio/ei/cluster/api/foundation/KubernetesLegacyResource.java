package de.meldalio.ei.cluster.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

/**
 * base class for all resources of the CCP-Core module.
 */
public abstract class KubernetesLegacyResource
    extends ResourceImpl {
  public static final String API_GROUP        = "kubernetes.ei.meldalio.de";
  public static final String API_PURE_VERSION = "v1";
  /**
   * Yields kubernetes.ei.meldalio.de/v1. The group and the bare version stay separate so Group and
   * Version annotations can use them.
   */
  public static final String API_VERSION      = API_GROUP + "/" + API_PURE_VERSION;

  public KubernetesLegacyResource() {
    super(API_VERSION);
  }
}
