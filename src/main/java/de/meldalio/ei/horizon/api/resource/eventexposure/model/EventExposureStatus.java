/*
 * Observed state of an event exposure: the active flag that EventExposure.isActive returns when a
 * status exists, and the route refs gathered as hull items.
 */
package de.meldalio.ei.horizon.api.resource.eventexposure.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.gateway.api.resource.route.model.RouteRef;

import java.util.ArrayList;
import java.util.List;

public class EventExposureStatus extends ResourceStatusImpl {

    private boolean active;
    /**
     * Starts as an empty list, so a fresh status yields no hull items.
     */
    private List<RouteRef> routes = new ArrayList<>();

    // @formatter:off
    public void setActive(final boolean active) {this.active = active;}
    public void setRoutes(final List<RouteRef> routes) {this.routes = routes;}


    public boolean isActive() {return this.active;}
    public List<RouteRef> getRoutes() {return this.routes;}
    // @formatter:on
}
