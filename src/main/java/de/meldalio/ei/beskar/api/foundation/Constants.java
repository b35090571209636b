/*
 * Gathers the foundation and cluster constants into one interface and adds the group label key
 * used by the operator label set.
 */
package de.meldalio.ei.beskar.api.foundation;

import de.meldalio.ei.cluster.api.foundation.ClusterConstants;
import de.meldalio.ei.foundation.resource.roof.foundation.FoundationConstants;

/**
 * Operator constants.
 *
 */
public interface Constants extends FoundationConstants, ClusterConstants {

  String LABEL_GROUP = "group";
}
