/*
 * Common base type for transformations of cluster resources; adds no behaviour.
 */
package de.meldalio.ei.cluster.core.foundation;

import de.meldalio.ei.foundation.resource.trafo.impl.ResourceTrafoImpl;

public abstract class ClusterTrafo extends ResourceTrafoImpl {

  public ClusterTrafo () {
    super ();
  }

} // ClusterTrafo
