/*
 * Status subtype for RouteListener that adds nothing to the inherited status.
 */
package de.meldalio.ei.gateway.api.resource.routelistener.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class RouteListenerStatus extends ResourceStatusImpl {

}
