/*
 * A gateway custom resource that ties a consumer to a route, realm and gateway through its spec.
 * The getRealm and getRoute methods resolve those references with a caller-supplied ResourceStore.
 * The route reference is also the single item it hands to the inherited hull logic. The status
 * carries an extra gateway string alongside the common status.
 */
package de.meldalio.ei.gateway.api.resource.routepermission.model;

import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.gateway.api.foundation.GatewayResource;
import de.meldalio.ei.gateway.api.resource.realm.model.Realm;
import de.meldalio.ei.gateway.api.resource.route.model.Route;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

/**
 * Custom resource in the "gcp.ei.meldalio.de/v1" group. Spec starts non-null. Status stays null
 * until set or created.
 */
@Group("gcp.ei.meldalio.de")
@Version("v1")
public class RoutePermission extends GatewayResource {

    private RoutePermissionSpec   spec   = new RoutePermissionSpec();

    private RoutePermissionStatus status;

    /**
     * Tells the base class to build a RoutePermissionStatus when a status is created.
     */
    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new RoutePermissionStatus();
    }

    /**
     * Resolves the spec's realm reference through the inherited get, labelled "realm".
     */
    public Realm getRealm(ResourceStore store, boolean required) {
        return (Realm) get("realm", spec.getRealm(), store, required);
    }

    public Route getRoute(ResourceStore store, boolean required) {
        return (Route) get("route", spec.getRoute(), store, required);
    }

    /**
     * Builds the hull from the spec's route reference alone. The gateway and realm references are
     * not included.
     */
    @Override
    protected Collection<ResourceItem> getHullItems(ResourceStore store) {
        return Util.makeList(spec.getRoute());
    }

    public void setSpec(RoutePermissionSpec spec) {
        this.spec = spec;
    }

    public void setStatus(RoutePermissionStatus status) {
        this.status = status;
    }

    @Override
    public RoutePermissionSpec getSpec() {
        return spec;
    }

    @Override
    public RoutePermissionStatus getStatus() {
        return status;
    }

}
