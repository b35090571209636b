/*
 * Adds the hub and team label keys to the inherited cluster constants.
 */
package de.meldalio.ei.organization.api.foundation;

import de.meldalio.ei.cluster.api.foundation.ClusterConstants;

public interface OrganizationConstants extends ClusterConstants {

    String LABEL_HUB = "hub";
    String LABEL_TEAM = "team";
}
