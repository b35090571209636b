/*
 * Status of a spectre Application, holding its id and references to its listener's event
 * subscription and gateway routes. Each field is null until its setter is called.
 */
package de.meldalio.ei.spectre.api.resource.application.model;

import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscriptionRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.gateway.api.resource.route.model.RouteRef;

public class ApplicationStatus extends ResourceStatusImpl {
    private String id;
    /**
     * Application.getSseURL loads this subscription from the store and appends its subscription id
     * to the listener URL. If the subscription has no status yet, a placeholder text is appended
     * instead.
     */
    private EventSubscriptionRef listenerSubscription;
    private RouteRef listenerRoute;
    private RouteRef listenerProxyRoute;

    public String getId() {
        return id;
    }

    public EventSubscriptionRef getListenerSubscription() {
        return listenerSubscription;
    }

    public RouteRef getListenerRoute() {
        return listenerRoute;
    }

    public RouteRef getListenerProxyRoute() {
        return listenerProxyRoute;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setListenerSubscription(final EventSubscriptionRef listenerSubscription) {
        this.listenerSubscription = listenerSubscription;
    }

    public void setListenerRoute(final RouteRef listenerRoute) {
        this.listenerRoute = listenerRoute;
    }

    public void setListenerProxyRoute(final RouteRef listenerProxyRoute) {
        this.listenerProxyRoute = listenerProxyRoute;
    }
}
