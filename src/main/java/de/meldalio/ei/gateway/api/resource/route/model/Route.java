/*
 * Defines the route resource, registered as a Kubernetes custom resource type through fabric8's
 * group and version annotations. It carries a `RouteSpec` and a `RouteStatus`. It resolves its
 * realm through the inherited `get` lookup and finds permissions and listeners in a
 * `ResourceStore` by matching each one's route reference with `isSame`. `validate` runs the base
 * checks first and then requires a realm, exactly one downstream and exactly one upstream.
 */
package de.meldalio.ei.gateway.api.resource.route.model;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.gateway.api.foundation.GatewayResource;
import de.meldalio.ei.gateway.api.resource.realm.model.Realm;
import de.meldalio.ei.gateway.api.resource.routelistener.model.RouteListener;
import de.meldalio.ei.gateway.api.resource.routepermission.model.RoutePermission;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Group("gcp.ei.meldalio.de")
@Version("v1")
public class Route extends GatewayResource {
    private static final Logger log = LoggerFactory.getLogger(Route.class);

    /**
     * Starts non-null so `validate` and the lookups can dereference it before `setSpec` is called.
     * The status stays null until set.
     */
    private RouteSpec spec = new RouteSpec();
    private RouteStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new RouteStatus();
    }

    public Realm getRealm(ResourceStore store, boolean enforce) {
        // Passes the "realm" label and the `enforce` switch through to the inherited `get`, then
        // casts the result, which assumes `spec.getRealm()` refers to a Realm.
        return (Realm) get("realm", spec.getRealm(), store, enforce);
    }

    public Collection<RoutePermission> getRoutePermissions(ResourceStore store) {
        // Filters every RoutePermission in the store to those whose spec route reference points at
        // this route. RouteListeners below use the same pattern.
        return store.getAll(RoutePermission.class, rp -> isSame(rp.getSpec().getRoute()));
    }

    public Collection<RouteListener> getRouteListeners(ResourceStore store) {
        return store.getAll(RouteListener.class, rl -> isSame(rl.getSpec().getRoute()));
    }

    @Override
    public void validate(ResourceStore store) {
        super.validate(store);

        if (spec.getRealm() == null) setInvalid(log, "Invalid Route", "No 'realm' specified");
        // An empty list makes the following `size() > 1` check false, so an empty list triggers
        // only this message, not both.
        if (Util.isEmpty(spec.getDownstreams())) setInvalid(log, "Invalid Route", "No 'downstream' specified");
        if (spec.getDownstreams().size() > 1)
            setInvalid(log, "Invalid Route", "More than one 'downstreams' specified. Currently just exactly one is supported");
        if (Util.isEmpty(spec.getUpstreams())) setInvalid(log, "Invalid Route", "No 'upstream' specified");
        if (spec.getUpstreams().size() > 1)
            setInvalid(log, "Invalid Route", "More than one 'upstreams' specified. Currently just exactly one is supported");
    }

    public void setSpec(final RouteSpec spec) {
        this.spec = spec;
    }

    public void setStatus(final RouteStatus status) {
        this.status = status;
    }

    @Override
    public RouteSpec getSpec() {
        return spec;
    }

    @Override
    public RouteStatus getStatus() {
        return status;
    }
}
