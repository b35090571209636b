/*
 * Resource reference tied to the Team type by passing Team.class to ResourceRef.
 */
package de.meldalio.ei.organization.api.resource.team.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class TeamRef extends ResourceRef {

	public TeamRef() {
		super(Team.class);
	}

}
