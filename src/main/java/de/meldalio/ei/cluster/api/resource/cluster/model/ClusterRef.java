package de.meldalio.ei.cluster.api.resource.cluster.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

/**
 * reference type of a cluster resource.
 */
public class ClusterRef
    extends ResourceRef {
  public ClusterRef() {
    // Ties every ClusterRef to the Cluster resource class.
    super(Cluster.class);
  }
}
