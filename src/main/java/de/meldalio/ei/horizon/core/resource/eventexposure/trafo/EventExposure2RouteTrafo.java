/*
 * Builds the gateway Route that exposes an event type's server-sent-event stream, driven by an
 * EventExposure. transform resolves the gateway zone and the event store's zone, and chooses
 * direct mode when they are the same zone and proxy mode when they differ. The route always gets
 * one downstream on the gateway zone's URL for the event type. Its upstream is either the local
 * event store's SSE URL or, in proxy mode, the remote zone's gateway, reached with that zone's
 * gateway client credentials. getServerSendEventUrl separately composes an SSE URL from the
 * current zone's base URL and the event type name.
 */
package de.meldalio.ei.horizon.core.resource.eventexposure.trafo;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneIdentityProvider;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneVisibility;
import de.meldalio.ei.event.api.resource.eventstore.model.EventStore;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.gateway.api.resource.gateway.model.Gateway;
import de.meldalio.ei.gateway.api.resource.gateway.model.GatewayRef;
import de.meldalio.ei.gateway.api.resource.realm.model.Realm;
import de.meldalio.ei.gateway.api.resource.realm.model.RealmRef;
import de.meldalio.ei.gateway.api.resource.route.model.Downstream;
import de.meldalio.ei.gateway.api.resource.route.model.Route;
import de.meldalio.ei.gateway.api.resource.route.model.RouteRef;
import de.meldalio.ei.gateway.api.resource.route.model.RouteSpec;
import de.meldalio.ei.gateway.api.resource.route.model.Upstream;
import de.meldalio.ei.horizon.api.foundation.HorizonDecorations;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposureSpec;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.horizon.core.foundation.HorizonTrafo;
import de.meldalio.ei.identity.api.resource.client.model.Client;

import java.net.URL;

/**
 * EventExposure is the source and Route the target; the info types are the resources read while
 * building the route.
 */
@TrafoSource(EventExposure.class)
@TrafoInfos({
        @TrafoInfo(EventType.class),
        @TrafoInfo(Zone.class),
        @TrafoInfo(Application.class),
        @TrafoInfo(EventStore.class),
        @TrafoInfo(Gateway.class),
        @TrafoInfo(Realm.class),
        @TrafoInfo(Client.class)
})
@TrafoTarget(Route.class)
public class EventExposure2RouteTrafo extends HorizonTrafo {

    // Returns the built route. An OutdatedSourceException is passed on to the caller, and any
    // other exception is turned into the result of failure(ee, x).
    public Route transform(EventExposure ee) {
        try {
            EventExposureSpec ees = ee.getSpec();
            // The true flag asks the lookup to insist on the event type.
            EventType et = ee.getEventType(getStore(), true);

            Zone gatewayZone = getZone(); // <- zone of gateway
            Zone eventStoreZone = ee.getZone(getStore()); // <- zone of event store

            // When the event store zone's spec points its event store at another zone, that zone
            // takes over, so both the proxy decision and the proxy upstream use the redirected
            // zone.
            if (eventStoreZone.getSpec().getEventStore().getZone() != null) {
                eventStoreZone = (Zone) getStore().get(eventStoreZone.getSpec().getEventStore().getZone());
            }

            // if event store zone and gatewayZone are different then it is proxy mode
            boolean proxy = !gatewayZone.isSame(eventStoreZone);

            String name = buildRouteName(et);
            // The route always lives in the gateway zone's namespace, whichever zone holds the
            // event store.
            String namespace = gatewayZone.getZoneNamespace();

            // The exposure and the event store zone are both handed to buildModifiableResource, so
            // the route is tied to this exposure.
            Route route = (Route) buildModifiableResource(getStore(), new RouteRef().withName(name).withNamespace(namespace), ee, eventStoreZone);
            RouteSpec routeSpec = route.getSpec();
            routeSpec.getConsumers().add("gateway");

            // retrieve realm from gateway
            GatewayRef gatewayRef = gatewayZone.getGatewayRef();
            Gateway gw = (Gateway) getStore().get(gatewayRef);
            if (gw == null)
                Util.throwx("Gateway #2 not found", gatewayRef);

            // The realm is looked up on the gateway by the realm name configured on the gateway
            // zone; a missing gateway or realm is reported through Util.throwx.
            Realm realm = gw.getRealm(getStore(), gatewayZone.getGatewayRealm());
            if (realm == null)
                Util.throwx("Realm #1 of Gateway #2 not found", gatewayZone.getGatewayRealm(), gatewayRef);

            routeSpec.setRealm((RealmRef) new RealmRef().with(realm));

            ApplicationRef ar = ees.getApplication();
            // The owning application is optional; labels are added only when it resolves.
            Application a = (Application) getStore().get(ar);
            if (a != null)
                route.addLabels(new HorizonDecorations(a, getStore()));

            URL downstreamUrl = buildGatewayURL(gatewayZone, et);
            Downstream downstream = routeSpec.addDownstream().with(downstreamUrl);

            // In a WORLD zone the issuer is built from the downstream URL's host and the realm
            // name. getHost drops any port and path of that URL. Other zones take the issuer from
            // the zone's identity provider.
            if (gatewayZone.getSpec().getVisibility() == ZoneVisibility.WORLD) {
                downstream.setIssuer("https://" + downstreamUrl.getHost() + "/auth/realms/" + realm.getName());
            } else {
                downstream.setIssuer(gatewayZone.getSpec().getIdentityProvider().getIssuer());
            }

            // Authorization and buffering are switched off on the downstream, so the stream is
            // passed through unbuffered.
            downstream.setDisableAuthorization(true);
            downstream.setDisableRequestBuffering(true);
            downstream.setDisableResponseBuffering(true);

            // same zone?
            if (!proxy) {
                // This RealmRef belongs to the event API, not the gateway realm above. It is named
                // by the gateway zone's event store realm in the gateway namespace.
                de.meldalio.ei.event.api.resource.realm.model.RealmRef rr = (de.meldalio.ei.event.api.resource.realm.model.RealmRef) new de.meldalio.ei.event.api.resource.realm.model.RealmRef().
                        withNamespace(namespace)
                        .withName(gatewayZone.getEventStoreRealm());

                de.meldalio.ei.event.api.resource.realm.model.Realm r = (de.meldalio.ei.event.api.resource.realm.model.Realm) getStore().get(rr);
                if (r == null) {
                    Util.throwx("Realm #1 not found in store #2", rr, getStore());
                }

                // In direct mode the upstream is the event store's own SSE endpoint, so no issuer
                // or client credentials are set on it.
                EventStore e = r.getEventStore(getStore(), true);
                routeSpec.addUpstream().with(new URL(e.getSpec().getServerSendEventUrl()));
            } else {
                // different zones
                ZoneIdentityProvider zip = eventStoreZone.getSpec().getIdentityProvider();

                // In proxy mode the upstream is the remote zone's gateway URL for the same event
                // path, authenticated with that zone's issuer and gateway client.
                URL upstreamUrl = buildGatewayURL(eventStoreZone, et);
                Upstream upstream = routeSpec.addUpstream().with(upstreamUrl);
                upstream.setIssuer(zip.getIssuer());

                Client c = eventStoreZone.getGatewayClient(getStore(), true);
                upstream.setClientId(c.getSpec().getClientId());
                // ensureSecret supplies the client secret that is stored in the route spec.
                upstream.setClientSecret(c.ensureSecret());
            }

            return route;
        } catch (OutdatedSourceException x) {
            throw x;
        } catch (Exception x) {
            return (Route) failure(ee, x);
        }
    }

    // Example: a zone base URL ending in /sse and an event type named a.b give a URL ending in
    // /sse/a.b; any failure is rethrown with the event type attached.
    public String getServerSendEventUrl(EventType et) {
        try {
            Zone z = getZone();
            return getServerSendEventBaseUrl(z) + '/' + et.getSpec().getType();
        } catch (Exception e) {
            throw Util.throwx(e, "can't for type #1", et);
        }
    }

    private URL buildGatewayURL(Zone z, EventType et) {
        return z.buildGatewayURL(et.getServerSendEventPath());
    }

}
