/*
 * Turns one event subscription entry of a Rover into an EventSubscription resource.
 * buildModifiableResource looks up or creates the resource under a name built from the entry's
 * event type and the rover's name, in the rover's namespace. Its spec is then overwritten field by
 * field from the entry and the rover. Any error other than OutdatedSourceException is passed to
 * failure along with the entry's base path.
 */
package de.meldalio.ei.rover.core.resource.rover.trafo;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneRef;
import de.meldalio.ei.event.api.resource.eventsubscription.model.DeliveryType;
import de.meldalio.ei.event.api.resource.eventsubscription.model.PayloadType;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscriptionRef;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscriptionSpec;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.horizon.core.foundation.HorizonTrafo;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.rover.api.resource.rover.model.Subscription;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TrafoSource(value = Rover.class, subResource = "subscriptions")
@TrafoInfos({ @TrafoInfo(EventExposure.class), @TrafoInfo(EventType.class), @TrafoInfo(Team.class), @TrafoInfo(Zone.class) })
@TrafoTarget(EventSubscription.class)
public class Subscription2EventSubscriptionTrafo extends AbstractRoverTrafo {

    private static final Logger log = LoggerFactory.getLogger(Subscription2EventSubscriptionTrafo.class);

    public Subscription2EventSubscriptionTrafo(Rover r, Zone z) {
        super(r, z);
    }

    public EventSubscription transform(Subscription s) {
        try {
            Rover r = getRover();

            EventSubscription _es = null;
            // The name depends only on the event type and the rover name. Two entries with the
            // same event type therefore resolve to the same resource reference, and the later
            // transform overwrites the spec.
            String name = HorizonTrafo.buildEventSubscriptionName(s.getEventType(), r.getName());
            EventSubscriptionRef esr = new EventSubscriptionRef().withName(name).withNamespace(r.getNamespace());
            _es = buildModifiableResource(getStore(), esr, r, r);
            ApplicationRef ar = new ApplicationRef().withName(r.getName()).withNamespace(r.getNamespace());
            // Every field set below replaces what the returned resource held for that field.
            // Fields not touched here keep their current values.
            EventSubscriptionSpec _ess = _es.getSpec();

            _ess.setEventType(s.getEventType());
            _ess.setApplication(ar);
            // The zone is the one given to the constructor, not the rover spec's zone that the
            // file and metrics trafos use.
            _ess.setZone(new ZoneRef().with(getZone()));
            _ess.setCallback(s.getCallback());
            // Enum.valueOf throws on a null string or one that doesn't exactly match a constant
            // name. The general catch below then routes that error to failure.
            _ess.setDeliveryType(DeliveryType.valueOf(s.getDeliveryType()));
            _ess.setPayloadType(PayloadType.valueOf(s.getPayloadType()));
            _ess.setTrigger(s.getTrigger());
            _ess.setScopes(s.getScopes());
            _ess.setEnforceGetHttpRequestMethodForHealthCheck(s.getEnforceGetHttpRequestMethodForHealthCheck());

            return _es;
        } catch (OutdatedSourceException x) {
            throw x;
        } catch (Exception x) {
            // The entry is identified by its base path in the failure message, not by its event
            // type.
            return failure(getRover(), x, "can't transform subscription #1", s.getBasePath());
        }
    }

}
