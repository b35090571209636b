/*
 * Turns a Rover resource into the child resources it implies and records references to them in the
 * Rover's status. On each update it first resolves the Rover's zone. It then derives an
 * Application, optionally a PermissionSet and a Client, and one child per exposure and per
 * subscription according to its kind. Last come a listener application and one Listener per listed
 * listener. Each child comes from a transformation object built with the Rover, the resolved zone
 * and the handler's store, and its result passes through apply together with the status. An empty
 * or unknown zone, or basic authentication on an API exposure outside a WORLD zone, marks the
 * Rover invalid and ends the update early.
 */
package de.meldalio.ei.rover.core.resource.rover.handler;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.cloudwalker.api.resource.fileexposure.model.FileExposure;
import de.meldalio.ei.cloudwalker.api.resource.fileexposure.model.FileExposureRef;
import de.meldalio.ei.cloudwalker.api.resource.filesubscription.model.FileSubscription;
import de.meldalio.ei.cloudwalker.api.resource.filesubscription.model.FileSubscriptionRef;
import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneVisibility;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.info.annotation.Trafo;
import de.meldalio.ei.foundation.resource.info.annotation.Trafos;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.feature.FeatureManager;
import de.meldalio.ei.heimdall.api.resource.client.model.Client;
import de.meldalio.ei.heimdall.api.resource.client.model.ClientRef;
import de.meldalio.ei.heimdall.api.resource.heimdall.model.Heimdall;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposureRef;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscriptionRef;
import de.meldalio.ei.permission.api.resource.permissionset.model.PermissionSet;
import de.meldalio.ei.permission.api.resource.permissionset.model.PermissionSetRef;
import de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposure;
import de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposureRef;
import de.meldalio.ei.raccoon.api.resource.metricssubscription.model.MetricsSubscription;
import de.meldalio.ei.raccoon.api.resource.metricssubscription.model.MetricsSubscriptionRef;
import de.meldalio.ei.rover.api.resource.eventspecification.model.EventSpecification;
import de.meldalio.ei.rover.api.resource.eventspecification.model.EventSpecificationRef;
import de.meldalio.ei.rover.api.resource.feature.AutomaticEventSpecification;
import de.meldalio.ei.rover.api.resource.rover.model.Exposure;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.rover.api.resource.rover.model.RoverSpec;
import de.meldalio.ei.rover.api.resource.rover.model.RoverStatus;
import de.meldalio.ei.rover.api.resource.rover.model.Subscription;
import de.meldalio.ei.rover.core.foundation.RoverResourceHandler;
import de.meldalio.ei.rover.core.resource.rover.trafo.Exposure2ApiExposureTrafo;
import de.meldalio.ei.rover.core.resource.rover.trafo.Exposure2EventExposureTrafo;
import de.meldalio.ei.rover.core.resource.rover.trafo.Exposure2EventSpecificationTrafo;
import de.meldalio.ei.rover.core.resource.rover.trafo.Exposure2FileExposureTrafo;
import de.meldalio.ei.rover.core.resource.rover.trafo.Exposure2MetricsExposureTrafo;
import de.meldalio.ei.rover.core.resource.rover.trafo.Listener2ListenerTrafo;
import de.meldalio.ei.rover.core.resource.rover.trafo.Rover2ApplicationTrafo;
import de.meldalio.ei.rover.core.resource.rover.trafo.Rover2HeimdallClientTrafo;
import de.meldalio.ei.rover.core.resource.rover.trafo.Rover2ListenerApplicationTrafo;
import de.meldalio.ei.rover.core.resource.rover.trafo.Rover2PermissionSetTrafo;
import de.meldalio.ei.rover.core.resource.rover.trafo.Subscription2ApiSubscriptionTrafo;
import de.meldalio.ei.rover.core.resource.rover.trafo.Subscription2EventSubscriptionTrafo;
import de.meldalio.ei.rover.core.resource.rover.trafo.Subscription2FileSubscriptionTrafo;
import de.meldalio.ei.rover.core.resource.rover.trafo.Subscription2MetricsSubscriptionTrafo;
import de.meldalio.ei.spectre.api.resource.listener.model.Listener;
import de.meldalio.ei.spectre.api.resource.listener.model.ListenerRef;
import de.meldalio.ei.stargate.api.resource.apiexposure.model.ApiExposure;
import de.meldalio.ei.stargate.api.resource.apiexposure.model.ApiExposureRef;
import de.meldalio.ei.stargate.api.resource.apisubscription.model.ApiSubscription;
import de.meldalio.ei.stargate.api.resource.apisubscription.model.ApiSubscriptionRef;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Declares the resource types the handler works with: the Rover it handles, the children it
 * manages, Heimdall, which it only reads, and Zone with the annotation's default usage type.
 */
@ResourceUsages({
        @ResourceUsage(value = Rover.class, type = ResourceUsageType.handle),
        @ResourceUsage(value = Application.class, type = ResourceUsageType.manage),

        @ResourceUsage(value = ApiExposure.class, type = ResourceUsageType.manage),
        @ResourceUsage(value = ApiSubscription.class, type = ResourceUsageType.manage),

        @ResourceUsage(value = EventExposure.class, type = ResourceUsageType.manage),
        @ResourceUsage(value = EventSubscription.class, type = ResourceUsageType.manage),

        @ResourceUsage(value = FileExposure.class, type = ResourceUsageType.manage),
        @ResourceUsage(value = FileSubscription.class, type = ResourceUsageType.manage),

        @ResourceUsage(value = MetricsExposure.class, type = ResourceUsageType.manage),
        @ResourceUsage(value = MetricsSubscription.class, type = ResourceUsageType.manage),

        @ResourceUsage(value = PermissionSet.class, type = ResourceUsageType.manage),
        @ResourceUsage(value = EventSpecification.class, type = ResourceUsageType.manage),

        @ResourceUsage(value = Heimdall.class, type = ResourceUsageType.read),
        @ResourceUsage(value = Client.class, type = ResourceUsageType.manage),

        @ResourceUsage(value = de.meldalio.ei.spectre.api.resource.application.model.Application.class, type = ResourceUsageType.manage),
        @ResourceUsage(value = Listener.class, type = ResourceUsageType.manage),
        @ResourceUsage(Zone.class) })
@Trafos({

        // Lists the transformation classes that internalResourceUpdated instantiates; each pairs
        // with one of the managed types in the ResourceUsage list above, for example
        // Rover2HeimdallClientTrafo with Client.
        @Trafo(Rover2ApplicationTrafo.class),

        @Trafo(Exposure2ApiExposureTrafo.class),
        @Trafo(Subscription2ApiSubscriptionTrafo.class),

        @Trafo(Exposure2EventSpecificationTrafo.class),
        @Trafo(Exposure2EventExposureTrafo.class),
        @Trafo(Subscription2EventSubscriptionTrafo.class),

        @Trafo(Exposure2FileExposureTrafo.class),
        @Trafo(Subscription2FileSubscriptionTrafo.class),

        @Trafo(Exposure2MetricsExposureTrafo.class),
        @Trafo(Subscription2MetricsSubscriptionTrafo.class),

        @Trafo(Rover2ListenerApplicationTrafo.class),
        @Trafo(Listener2ListenerTrafo.class),

        @Trafo(Rover2PermissionSetTrafo.class),

        @Trafo(Rover2HeimdallClientTrafo.class) })
public class RoverHandler extends RoverResourceHandler<Rover> {

    // Passed to setInvalid and setBlocked along with each message.
    private static final Logger log = LoggerFactory.getLogger(RoverHandler.class);

    // Reports true when the environment read from the store exists and is flagged protected; in
    // every other case it returns null, not false, so this Boolean yields only true or null here.
    @Override
    protected Boolean isProtected(Rover r) {
        Environment e = Environment.get(getStore(), false);
        if (e != null && e.isProtected()) {
            return true;
        }
        return null;
    }

    // Rebuilds the Rover's derived children from its spec. The order matters: the zone comes first
    // because every transformation is constructed with it. Then comes the Application, whose null
    // result ends the method before any permission, client, exposure, subscription or listener is
    // derived.
    @Override
    protected void internalResourceUpdated(Rover r) {

        // The status is handed to every apply call and collects the references to the created
        // children.
        RoverSpec rs = r.getSpec();
        RoverStatus status = r.getStatus();

        // zone
        if (StringUtil.isEmpty(rs.getZone())) {
            // An empty zone name ends the update without clearing the targets, unlike the
            // unknown-zone case below.
            r.setInvalid(log, "No zone specified", "Specify zone where the application is connected to");
            return;
        }

        // Looks the named zone up in the store; a spec naming a zone that the store does not hold
        // yields null here and makes the Rover invalid.
        Zone z = r.getZone(getStore(), false);
        if (z == null) {
            r.setInvalid(log, "Invalid Rover", "Unknown Zone '" + rs.getZone() + "'");
            // an invalid Rover keeps what was derived before, so nothing is left to the cleanup
            getTargets().get().clear();
            return;
        }

        // application
        Rover2ApplicationTrafo r2a = new Rover2ApplicationTrafo(r, z).withStore(getStore());
        // A null Application stops the whole update, so none of the later steps run and no
        // reference is stored.
        Application application = apply(status, r2a::transform);
        if (application == null) {
            return;
        }
        status.setApplication(new ApplicationRef().with(application));

        // permission
        if (Util.isNotEmpty(r.getSpec().getAuthorization())) {
            // Runs only when the spec lists authorization entries; otherwise this method leaves
            // the permission reference unset.
            Rover2PermissionSetTrafo r2ps = new Rover2PermissionSetTrafo(r, z).withStore(getStore());
            PermissionSet permissionSet = apply(status, r2ps::transform);
            status.setPermission(new PermissionSetRef().with(permissionSet));
        }

        // client
        if (rs.getAuthentication() != null) {
            // Runs only when authentication is given; unlike the application and permission
            // transformations, this one receives the authentication object as its argument.
            Rover2HeimdallClientTrafo rover2HeimdallClientTrafo = new Rover2HeimdallClientTrafo(r, z).withStore(getStore());
            Client client = apply(status, () -> rover2HeimdallClientTrafo.transform(rs.getAuthentication()));
            status.setClientRef(new ClientRef().with(client));
        }

        // exposures
        List<Exposure> exposures = rs.getExposures();
        if (exposures != null && !exposures.isEmpty()) {
            // One instance of each exposure transformation is built up front and reused for every
            // exposure in the loop.
            Exposure2ApiExposureTrafo e2ae = new Exposure2ApiExposureTrafo(r, z).withStore(getStore());
            Exposure2EventExposureTrafo e2ee = new Exposure2EventExposureTrafo(r, z).withStore(getStore());
            Exposure2FileExposureTrafo e2fe = new Exposure2FileExposureTrafo(r, z).withStore(getStore());
            Exposure2MetricsExposureTrafo e2me = new Exposure2MetricsExposureTrafo(r, z).withStore(getStore());

            // Each exposure goes to the first kind it matches, in the order API, event, file,
            // metrics; an exposure matching none is skipped. For example, exposures [api, file]
            // add one ApiExposureRef and then one FileExposureRef, in spec order; a null transform
            // result adds nothing.
            for (Exposure e : exposures) {

                if (e.isApi()) {
                    // BasicAuth on an API exposure is accepted only in a zone whose visibility is
                    // WORLD. The return aborts the whole update. Exposures already added to the
                    // status earlier in this loop stay there; the remaining children are kept as
                    // derived before, not processed.
                    if (e.getSecurity() != null && e.getSecurity().checkIfBasicAuth() && z.getSpec().getVisibility() != ZoneVisibility.WORLD) {
                        r.setInvalid(log, "BasicAuth is allowed only for external zones.", Util.msg("Remove basicAuth or choose an external zone."));
                        // Clears the targets as in the unknown-zone case, so the children derived
                        // before are kept.
                        getTargets().get().clear();
                        return;
                    }

                    ApiExposure apiExposure = apply(status, () -> e2ae.transform(e));
                    if (apiExposure != null) {
                        status.getApiExposures().add((ApiExposureRef) new ApiExposureRef().with(apiExposure));
                    }
                } else if (e.isEvent()) {
                    // A zone without an event store only marks the Rover blocked; the loop goes on
                    // and still derives the event exposure.
                    if (z.getSpec().getEventStore() == null) {
                        r.setBlocked(log, "No Horizon available in Zone '" + z.getName() + "'", "You cannot expose any Event on this Zone");
                    }

                    // When the AutomaticEventSpecification feature is active for this Rover, an
                    // EventSpecification is derived for each event exposure, before the
                    // EventExposure itself, with a new transformation each time.
                    if (FeatureManager.isActive(AutomaticEventSpecification.class, r)) {
                        Exposure2EventSpecificationTrafo e2es = new Exposure2EventSpecificationTrafo(r, z).withStore(getStore());
                        EventSpecification eventSpecification = apply(status, () -> e2es.transform(e));
                        if (eventSpecification != null) {
                            status.getEventSpecifications().add(new EventSpecificationRef().with(eventSpecification));
                        }
                    }

                    EventExposure eventExposure = apply(status, () -> e2ee.transform(e));
                    if (eventExposure != null) {
                        status.getEventExposures().add((EventExposureRef) new EventExposureRef().with(eventExposure));
                    }
                } else if (e.isFile()) {

                    FileExposure fileExposure = apply(status, () -> e2fe.transform(e));
                    if (fileExposure != null) {
                        status.getFileExposures().add((FileExposureRef) new FileExposureRef().with(fileExposure));
                    }
                } else if (e.isMetrics()) {
                    MetricsExposure metricsExposure = apply(status, () -> e2me.transform(e));
                    if (metricsExposure != null) {
                        status.getMetricsExposures().add((MetricsExposureRef) new MetricsExposureRef().with(metricsExposure));
                    }
                }
            }
        }

        // subscription
        List<Subscription> subscriptions = rs.getSubscriptions();
        // Subscriptions use the same dispatch as exposures: the first match among API, event, file
        // and metrics wins, unmatched kinds are skipped and null results are not recorded. Unlike
        // the exposures, no subscription can end the update early.
        if (subscriptions != null && !subscriptions.isEmpty()) {

            Subscription2ApiSubscriptionTrafo s2as = new Subscription2ApiSubscriptionTrafo(r, z).withStore(getStore());
            Subscription2EventSubscriptionTrafo s2es = new Subscription2EventSubscriptionTrafo(r, z).withStore(getStore());

            Subscription2FileSubscriptionTrafo s2fs = new Subscription2FileSubscriptionTrafo(r, z).withStore(getStore());
            Subscription2MetricsSubscriptionTrafo s2ms = new Subscription2MetricsSubscriptionTrafo(r, z).withStore(getStore());

            // Each variable holds one result at a time and is reassigned on every matching
            // iteration; the lambdas capture only the transformation and the loop variable s.
            ApiSubscription apiSubscription;
            EventSubscription eventSubscription;
            FileSubscription fileSubscription;
            MetricsSubscription metricsSubscription;

            for (Subscription s : subscriptions) {
                if (s.isApi()) {
                    apiSubscription = apply(status, () -> s2as.transform(s));
                    if (apiSubscription != null) {
                        status.getApiSubscriptions().add((ApiSubscriptionRef) new ApiSubscriptionRef().with(apiSubscription));
                    }
                } else if (s.isEvent()) {
                    eventSubscription = apply(status, () -> s2es.transform(s));
                    if (eventSubscription != null) {
                        status.getEventSubscriptions().add((EventSubscriptionRef) new EventSubscriptionRef().with(eventSubscription));
                    }
                } else if (s.isFile()) {
                    fileSubscription = apply(status, () -> s2fs.transform(s));
                    if (fileSubscription != null) {
                        status.getFileSubscriptions().add((FileSubscriptionRef) new FileSubscriptionRef().with(fileSubscription));
                    }
                } else if (s.isMetrics()) {
                    metricsSubscription = apply(status, () -> s2ms.transform(s));
                    if (metricsSubscription != null) {
                        status.getMetricsSubscriptions().add((MetricsSubscriptionRef) new MetricsSubscriptionRef().with(metricsSubscription));
                    }
                }
            }

        }

        // listener
        Listener l;
        // Built even when no listeners are listed; for a non-empty list, one instance serves every
        // listener.
        Listener2ListenerTrafo l2l = new Listener2ListenerTrafo(r, z).withStore(getStore());
        List<de.meldalio.ei.rover.api.resource.rover.model.Listener> listeners = rs.getListeners();

        // getListeners must return a list, possibly empty, because isEmpty is called on it
        // directly. A single listener application is derived only when at least one listener is
        // listed, and before the listeners themselves.
        if (!listeners.isEmpty()) {
            Rover2ListenerApplicationTrafo r2la = new Rover2ListenerApplicationTrafo(r, z).withStore(getStore());
            de.meldalio.ei.spectre.api.resource.application.model.Application listenerApplication = apply(status, r2la::transform);
            // A null listener application leaves its reference unset, but the listeners below are
            // still derived.
            if (listenerApplication != null) {
                status.setListenerApplication(new de.meldalio.ei.spectre.api.resource.application.model.ApplicationRef().with(listenerApplication));
            }
        }

        // Each listener is transformed on its own. Its reference is added whenever its own result
        // is non-null, whatever the listener application step returned.
        for (de.meldalio.ei.rover.api.resource.rover.model.Listener d : listeners) {
            l = apply(status, () -> l2l.transform(d));
            if (l != null) {
                status.getListeners().add(new ListenerRef().with(l));
            }
        }

    }

    // Deletion runs no logic in this handler; no child resource is touched here.
    @Override
    protected void internalResourceDeleted(Rover r) {

    }

}
