/*
 * Typed reference binding ResourceRef to the stargate Route class.
 */
package de.meldalio.ei.stargate.api.resource.route.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class RouteRef extends ResourceRef {
	
	public RouteRef() {
		super(Route.class);
	}

}
