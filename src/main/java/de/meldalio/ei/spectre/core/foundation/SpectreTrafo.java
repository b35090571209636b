/*
 * Builds the names and references that Spectre resources use to find each other, and gives
 * transformations a zone and store to work in. Most names are parts joined with "--", so the same
 * inputs always yield the same name. Subclasses are set up through with or withZone before use,
 * and getZone then reads the zone back. The route lookup helper walks from a listener to its
 * application, that application's zone and the listener route stored in that zone.
 */
package de.meldalio.ei.spectre.core.foundation;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.trafo.impl.ResourceTrafoImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.gateway.api.resource.route.model.Route;
import de.meldalio.ei.gateway.api.resource.route.model.RouteRef;
import de.meldalio.ei.horizon.api.foundation.HorizonUtil;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.spectre.api.resource.application.model.Application;
import de.meldalio.ei.spectre.api.resource.listener.model.Listener;
import de.meldalio.ei.stargate.api.resource.api.model.Api;

public abstract class SpectreTrafo extends ResourceTrafoImpl implements SpectreConstants {

    /**
     * Zone the transformation works in; stays null until with or withZone sets it.
     */
    private Zone zone;

    /**
     * Sets the store before the zone and returns this through an unchecked cast, so the caller's
     * target type must match the runtime subclass, as in new
     * Application2ListenerRouteTrafo(a).with(z, store).
     */
    public <T extends SpectreTrafo> T with(Zone zone, ResourceStore store) {
        withStore(store);
        return withZone(zone);
    }

    public <T extends SpectreTrafo> T withZone(Zone zone) {
        this.zone = zone;
        return (T) this;
    }

    public static String buildRouteName(Api api) {
        return api.getName();
    }

    /**
     * With listener "l1", API name "orders", consumer "c" and provider "p", the result is
     * "l1--orders--c--p".
     */
    public static String buildRouteListenerName(Api api, String consumerId, String providerId, String listenerId) {
        return listenerId + "--" + api.getName() + "--" + consumerId + "--" + providerId;
    }

    /**
     * Same layout as the API variant but without a listener id, for example "evt--c--p".
     */
    public static String buildRouteListenerName(EventType evt, String consumerId, String providerId) {
        return evt.getName() + "--" + consumerId + "--" + providerId;
    }

    /**
     * The route name depends only on the application id, so one application maps to one route name
     * in each zone namespace.
     */
    public static String buildListenerRouteName(ResourceStore store, Application a) {
        return "spectre-sse--" + a.getApplicationId(store);
    }

    public static String buildRouteName(EventType et) {
        return "horizon-sse--" + et.getName();
    }

    public static String buildApiNameFromBasePath(String basePath) {
        return Api.buildName(basePath);
    }

    public static String buildListenerEventType(ResourceStore store, Application a) {
        return "de.meldalio.ei.listener." + a.getApplicationId(store);
    }

    /**
     * Uses the same layout as buildApiSubscriptionName, so an exposure and a subscription for the
     * same base path and application get identical names.
     */
    public static String buildApiExposureName(String basePath, String application) {
        return buildApiNameFromBasePath(basePath) + "--" + application;
    }

    public static String buildApiSubscriptionName(String basePath, String application) {
        return buildApiNameFromBasePath(basePath) + "--" + application;
    }

    /**
     * For example, "api--<api name>--app--consumer--provider", where the API name comes from
     * Api.buildName on the base path.
     */
    public static String buildApiListenerName(String apiBasePath, String application, String consumer, String provider) {
        String apiName = buildApiNameFromBasePath(apiBasePath);
        return buildListenerName("api", apiName, application, consumer, provider);
    }

    public static String buildEventListenerName(String eventType, String application, String consumer, String provider) {
        String etName = buildEventNameFromEventType(eventType);
        return buildListenerName("event", etName, application, consumer, provider);
    }

    /**
     * Resolves the listener's application, then the underlying application and its zone, and
     * returns the store's result for the listener route reference in that zone.
     */
    public static Route getListenerRoute(ResourceStore store, Listener l) {
        Route r = null;
        Application la = l.getApplication(store, true);
        de.meldalio.ei.application.api.resource.application.model.Application _la = la.getApplication(store, true);
        Zone z = _la.ensureZone(store);
        RouteRef rr = buildListenerRoute(store, la, z);
        r = store.get(rr);
        return r;
    }

    /**
     * The namespace comes from the zone and the name from buildListenerRouteName, so
     * ApplicationHandler can point at the same application's route in two zones by passing
     * different zones.
     */
    public static RouteRef buildListenerRoute(ResourceStore store, Application la, Zone z) {
        return new RouteRef().withNamespace(z.getZoneNamespace()).withName(buildListenerRouteName(store, la));
    }

    /**
     * Shared five-part layout for API and event listener names; the first part, "api" or "event",
     * keeps names of the two kinds apart.
     */
    private static String buildListenerName(String issueType, String issue, String application, String consumer, String provider) {
        return issueType + "--" + issue + "--" + application + "--" + consumer + "--" + provider;
    }

    public static String buildEventNameFromEventType(String eventType) {
        return EventType.buildName(eventType);
    }

    public static String buildEventSubscriptionName(String eventType, String application) {
        return buildEventNameFromEventType(eventType) + "--" + application;
    }

    public static String buildEventExposureName(String eventType, String application) {
        return buildEventNameFromEventType(eventType) + "--" + application;
    }

    /**
     * For example, route "r" and consumer "c" give "r--c".
     */
    public static String buildRoutePermissionName(String routeName, String consumerId) {
        return routeName + "--" + consumerId;
    }

    /**
     * The realm "default" is matched ignoring case, so ("Default", "c1") gives "c1", while ("r1",
     * "c1") gives "r1.c1".
     */
    public String buildConsumerName(String realm, String consumerId) {
        if (StringUtil.isEqualsIgnoreCase(realm, "default"))
            return consumerId;
        else
            return realm + "." + consumerId;
    }

    /**
     * Adds the server-sent-event path to the zone's gateway API base URL. Any exception raised
     * along that chain goes to Util.throwx together with a message naming the zone, and whatever
     * throwx returns is thrown.
     */
    public String getServerSendEventBaseUrl(Zone z) {
        try {
            return z.getSpec().getGateway().getApiBaseUrl() + HorizonUtil.buildServerSendEventPath();
        } catch (Exception e) {
            throw Util.throwx(e, "can't get for zone #1", z); //NOSONAR
        }
    }

    public Zone getZone() {
        return zone;
    }

}
