/*
 * Mutable spec for a RoutePermission, with references to a route, gateway and realm plus a
 * consumer string. None of the setters validate their input.
 */
package de.meldalio.ei.gateway.api.resource.routepermission.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.gateway.api.resource.gateway.model.GatewayRef;
import de.meldalio.ei.gateway.api.resource.realm.model.RealmRef;
import de.meldalio.ei.gateway.api.resource.route.model.RouteRef;

public class RoutePermissionSpec extends ResourceSpecImpl {

    /**
     * The only reference RoutePermission reports as a hull item.
     */
    private RouteRef   route;

    private String     consumer;

    private GatewayRef gateway;

    private RealmRef   realm;

    public void setRoute(final RouteRef route) {
        this.route = route;
    }

    public void setConsumer(final String consumer) {
        this.consumer = consumer;
    }

    public void setGateway(final GatewayRef gateway) {
        this.gateway = gateway;
    }

    public void setRealm(final RealmRef realm) {
        this.realm = realm;
    }

    public RouteRef getRoute() {
        return route;
    }

    public String getConsumer() {
        return consumer;
    }

    public GatewayRef getGateway() {
        return gateway;
    }

    public RealmRef getRealm() {
        return realm;
    }

}
