/*
 * Holds the desired state of a route: the realm reference, downstream and upstream lists, consumer
 * names, header transformations, an optional rate limit and three switches. Downstreams and
 * upstreams are appended through `addDownstream`/`addUpstream`, and `Route.validate` accepts a
 * spec only when each list has exactly one element.
 */
package de.meldalio.ei.gateway.api.resource.route.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.gateway.api.resource.realm.model.RealmRef;

import java.util.ArrayList;
import java.util.List;

public class RouteSpec extends ResourceSpecImpl {
    private RealmRef realm;
    /**
     * These three lists are final with no setter, so they are never null and change only through
     * the add methods or the live list returned by the getter.
     */
    private final List<Downstream> downstreams = new ArrayList<>();
    private final List<Upstream> upstreams = new ArrayList<>();
    /**
     * Unlike the final lists, consumers can be replaced through the setter, including with null.
     */
    private List<String> consumers = new ArrayList<>();
    private final List<HeaderTransformation> headerTransformations = new ArrayList<>();
    /**
     * Null when no rate limit is configured; nothing here calls `RateLimit.isValid`.
     */
    private RateLimit rateLimit;
    private boolean passThrough;
    private boolean accessTokenForwarding;
    private boolean circuitBreaker;

    /**
     * Returns the new empty element so the caller can fill it in place, for example
     * `addDownstream().with(url)`.
     */
    public Downstream addDownstream() {
        Downstream d = new Downstream();
        downstreams.add(d);
        return d;
    }

    public Upstream addUpstream() {
        Upstream u = new Upstream();
        upstreams.add(u);
        return u;
    }

    public void setRealm(final RealmRef realm) {
        this.realm = realm;
    }

    public void setConsumers(final List<String> consumers) {
        this.consumers = consumers;
    }

    public void setRateLimit(final RateLimit rateLimit) {
        this.rateLimit = rateLimit;
    }

    public void setPassThrough(final boolean passThrough) {
        this.passThrough = passThrough;
    }

    public void setAccessTokenForwarding(final boolean accessTokenForwarding) {
        this.accessTokenForwarding = accessTokenForwarding;
    }

    public void setCircuitBreaker(final boolean circuitBreaker) {
        this.circuitBreaker = circuitBreaker;
    }

    public RealmRef getRealm() {
        return realm;
    }

    public List<Downstream> getDownstreams() {
        return downstreams;
    }

    public List<Upstream> getUpstreams() {
        return upstreams;
    }

    public List<String> getConsumers() {
        return consumers;
    }

    public List<HeaderTransformation> getHeaderTransformations() {return headerTransformations;}

    public RateLimit getRateLimit() {
        return rateLimit;
    }

    public boolean isPassThrough() {
        return passThrough;
    }

    public boolean isAccessTokenForwarding() {
        return accessTokenForwarding;
    }

    public boolean isCircuitBreaker() {
        return circuitBreaker;
    }
}
