/*
 * A gateway custom resource whose spec points at a route, realm and gateway and names a consumer.
 * The getRealm and getRoute methods resolve the spec's references through the inherited get with a
 * caller-supplied ResourceStore. The match method uses the same store to look at the other
 * listeners on this listener's route.
 */
package de.meldalio.ei.gateway.api.resource.routelistener.model;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.gateway.api.foundation.GatewayResource;
import de.meldalio.ei.gateway.api.resource.realm.model.Realm;
import de.meldalio.ei.gateway.api.resource.route.model.Route;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;
import java.util.Objects;

/**
 * Custom resource in the "gcp.ei.meldalio.de/v1" group. Spec starts non-null. Status stays null
 * until set or created.
 */
@Group("gcp.ei.meldalio.de")
@Version("v1")
public class RouteListener extends GatewayResource {

    private RouteListenerSpec   spec   = new RouteListenerSpec();

    private RouteListenerStatus status;

    /**
     * Tells the base class which status subtype to build, so a created status is a
     * RouteListenerStatus.
     */
    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new RouteListenerStatus();
    }

    /**
     * Resolves the spec's realm reference through the inherited lookup, labelled "realm", and
     * passes on whether it is required.
     */
    public Realm getRealm(ResourceStore store, boolean required) {
        return (Realm) get("realm", spec.getRealm(), store, required);
    }

    public Route getRoute(ResourceStore store, boolean required) {
        return (Route) get("route", spec.getRoute(), store, required);
    }

    /**
     * Looks up the route and returns true if another listener on it has an equal consumer.
     * Objects.equals makes two null consumers equal. For example, if A and B both have consumer
     * "x" on one route, A.match is true; with only A on the route, the loop skips A itself and the
     * result is false.
     */
    public boolean match(ResourceStore store) {
        // A route missing from the store falls through to false.
        Route r = (Route) store.get(spec.getRoute());
        if (r != null) {
            Collection<RouteListener> rlc = r.getRouteListeners(store);
            for (RouteListener rl : rlc) {
                // Compares by identity, so this instance never matches itself, though an equal
                // copy from the store would.
                if (Objects.equals(rl.getSpec().getConsumer(), getSpec().getConsumer()) && this != rl) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setSpec(RouteListenerSpec spec) {
        this.spec = spec;
    }

    public void setStatus(RouteListenerStatus status) {
        this.status = status;
    }

    @Override
    public RouteListenerSpec getSpec() {
        return spec;
    }

    @Override
    public RouteListenerStatus getStatus() {
        return status;
    }

}
