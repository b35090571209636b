/*
 * Common base of the team transformers, adding nothing to OrganizationTrafo.
 */
package de.meldalio.ei.organization.core.resource.team.trafo;

import de.meldalio.ei.organization.core.foundation.OrganizationTrafo;

public class TeamTrafo extends OrganizationTrafo
{
}
