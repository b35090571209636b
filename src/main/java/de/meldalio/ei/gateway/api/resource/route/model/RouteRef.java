/*
 * Reference type fixed to `Route`, so specs can point at a route.
 */
package de.meldalio.ei.gateway.api.resource.route.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class RouteRef extends ResourceRef {

    public RouteRef() {
        super(Route.class);
    }

}
