/*
 * Typed reference that binds ResourceRef to the RouteListener class.
 */
package de.meldalio.ei.gateway.api.resource.routelistener.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class RouteListenerRef extends ResourceRef {

    public RouteListenerRef() {
        super(RouteListener.class);
    }
}
