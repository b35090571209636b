/*
 * Turns an Application resource into the listener resources it needs. It looks up the underlying
 * application and its zone, then the zone's EventStore zone. It blocks the resource if either
 * lookup fails, and otherwise builds an event subscription in the EventStore zone and a listener
 * route in the application zone. It records references to both in the status, and adds a second
 * route when the two zones differ.
 */
package de.meldalio.ei.spectre.core.resource.application.handler;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscriptionRef;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.info.annotation.Trafo;
import de.meldalio.ei.foundation.resource.info.annotation.Trafos;
import de.meldalio.ei.foundation.resource.store.Targets;
import de.meldalio.ei.gateway.api.resource.route.model.Route;
import de.meldalio.ei.gateway.api.resource.route.model.RouteRef;
import de.meldalio.ei.spectre.api.resource.application.model.Application;
import de.meldalio.ei.spectre.core.foundation.SpectreResourceHandler;
import de.meldalio.ei.spectre.core.resource.application.trafo.Application2EventSubscriptionTrafo;
import de.meldalio.ei.spectre.core.resource.application.trafo.Application2ListenerRouteTrafo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declares that this handler handles Application, manages EventSubscription, and uses Zone,
 * Application, EventSubscription and Route.
 */
@ResourceUsages({
        @ResourceUsage(value = Application.class, type = ResourceUsageType.handle)
        ,
        @ResourceUsage(value = EventSubscription.class, type = ResourceUsageType.manage)
        ,
        @ResourceUsage(Zone.class)
        ,
        @ResourceUsage(Application.class)
        ,
        @ResourceUsage(EventSubscription.class)
        ,
        @ResourceUsage(Route.class)
})
@Trafos({
        // Lists the two transformations the update path builds and runs.
        @Trafo(Application2EventSubscriptionTrafo.class)
        ,
        @Trafo(Application2ListenerRouteTrafo.class),
})
public class ApplicationHandler extends SpectreResourceHandler<Application> {
    // Passed to setBlocked, which receives it along with the blocking reason.
    private static final Logger log = LoggerFactory.getLogger(ApplicationHandler.class);

    @Override
    protected void fillTargets(Targets t, Application a) {
        // Declares Route and EventSubscription as the resource types this handler produces for an
        // Application.
        t.add(Route.class, EventSubscription.class);
    }

    @Override
    protected void internalResourceUpdated(Application a) {
        try {
            // Looks up the application-side resource with the flag false, unlike getListenerRoute,
            // which passes true; the null check below handles a missing result.
            de.meldalio.ei.application.api.resource.application.model.Application _a = a.getApplication(getStore(), false);
            // A missing application blocks the resource and returns before any subscription or
            // route is built.
            if (_a == null) {
                a.setBlocked(log, "Application not found", "Specify another Name or ensure Application exists");
                return;
            }

            Zone z = _a.ensureZone(getStore());
            // Without an EventStore zone there is nowhere to subscribe, so the resource is blocked
            // and nothing is built.
            Zone ez = z.getEventStoreZone(getStore());
            if (ez == null) {
                a.setBlocked(log, "No EventStore specified in Zone '" + z.getName() + "' of application", "Use another Zone or contact support");
                return;
            }
            // The subscription trafo works in the EventStore zone, not the application zone.
            Application2EventSubscriptionTrafo a2es = new Application2EventSubscriptionTrafo(a).with(ez, getStore());
            // The transform runs inside a supplier passed to apply with the status, and its result
            // becomes the listener subscription reference.
            EventSubscription _es = apply(a.getStatus(), () -> a2es.transform(a));
            a.getStatus().setListenerSubscription(new EventSubscriptionRef().with(_es));

            // The route trafo is bound to the application zone, but each transform call below
            // passes its own zone explicitly.
            Application2ListenerRouteTrafo a2lr = new Application2ListenerRouteTrafo(a).with(z, getStore());
            Route _r = apply(a.getStatus(), () -> a2lr.transform(a, z));
            a.getStatus().setListenerRoute(new RouteRef().with(_r));

            // The zones are compared by object identity, not with isSame as in ListenerUtil. When
            // they differ, a second route is built in the EventStore zone.
            if (z != ez) {
                //Listener and EventStore Zone different
                Route _rr = apply(a.getStatus(), () -> a2lr.transform(a, ez));
                // The route in the application zone moves to the proxy slot before the listener
                // route slot is overwritten; reversing these two steps would lose the first
                // route's reference.
                a.getStatus().setListenerProxyRoute(a.getStatus().getListenerRoute());
                a.getStatus().setListenerRoute(new RouteRef().with(_rr));
            }

        } catch (Exception e) { //NOSONAR
            throw e;
        }
    }

    @Override
    protected void internalResourceDeleted(Application a) {
    }
}
