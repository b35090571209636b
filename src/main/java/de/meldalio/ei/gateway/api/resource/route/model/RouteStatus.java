/*
 * Status type of a route with nothing beyond `ResourceStatusImpl`, created by
 * `Route.internalCreateStatus`.
 */
package de.meldalio.ei.gateway.api.resource.route.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class RouteStatus extends ResourceStatusImpl {
}
