/*
 * Processes EventType resources so that each event type string has a single active owner. On
 * update, the first EventType that EventType.getAll returns for the same spec type is marked
 * active. Every other EventType with that type is blocked, with a message naming the owner's
 * namespace. When an update turns a type from inactive to active, its blocked exposures and
 * subscriptions are made pending. Deleting an active type hands ownership to the next remaining
 * type of the same kind, or, if none remains, sends its complete exposures and subscriptions back
 * to pending.
 */
package de.meldalio.ei.horizon.core.resource.eventtype.handler;

import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.Targets;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventTypeStatus;
import de.meldalio.ei.horizon.core.foundation.HorizonResourceHandler;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ResourceUsage(value = EventType.class, type = ResourceUsageType.handle)
public class EventTypeHandler extends HorizonResourceHandler<EventType> {
    /**
     * Passed to setBlocked so the blocking reason is logged as well as stored on the resource.
     */
    private static final Logger log = LoggerFactory.getLogger(EventTypeHandler.class);

    @Override
    protected void fillTargets(Targets t, EventType resource) {}

    @Override
    protected void internalResourceUpdated(EventType et) {
        try {
            EventTypeStatus status = et.getStatus();

            // Element 0 of the store's list counts as the owner: with [A in ns1, B in ns2] for one
            // type, A becomes active and B is blocked with ns1 in its message.
            List<EventType> ets = EventType.getAll(getStore(), et.getSpec().getType());
            EventType aet = ets.get(0);

            if (et.isSame(aet))
                status.setActive(true);
            else et.setBlocked(
                log,
                "EventType not processed",
                Util.msg(
                    "EventType already defined in namespace  #1. It will be automatic processed, if the other EventType will be deleted.",
                    aet.getNamespace()));
        } catch (Exception e) { throw e; }
    }

    @Override
    protected void afterResourceUpdated(EventType et, ResourceStatusImpl oldStatus) {
        try {
            EventTypeStatus os = (EventTypeStatus) oldStatus;

            // The check compares the new status with the old one, so it fires only on the
            // inactive-to-active transition; later updates of an already active type leave the
            // children alone.
            if (et.getStatus().isActive() && !os.isActive()) {
                //set blocked exposure and subscriptions of the now active event type to pending
                // Only blocked ones are reset, so complete or pending ones keep their state.
                for (EventExposure ee : et.getExposures(getStore())) if (ee.getState() == Resource.State.blocked) setPending(ee, et);

                for (EventSubscription es : et.getSubscriptions(getStore())) if (es.getState() == Resource.State.blocked) setPending(es, et);
            }
        } catch (Exception e) { throw e; }
    }

    @Override
    protected void internalResourceDeleted(EventType et) {}

    @Override
    protected void afterResourceDeleted(EventType et) {
        try {
            // A type without a status, or one that never became active, owned nothing, so its
            // deletion changes nothing else.
            if (et.getStatus() != null && et.getStatus().isActive()) {
                List<EventType> oas = EventType.getAll(getStore(), et.getSpec().getType());

                // When another type of the same kind remains, only that type is set pending so it
                // is reprocessed and can take over; the exposures and subscriptions keep their
                // state.
                if (!oas.isEmpty()) setPending(oas.get(0), et);
                else {
                    //set completed exposures and subscriptions to pending
                    for (EventExposure ae : et.getExposures(getStore())) if (ae.getState() == Resource.State.complete) setPending(ae, et);

                    for (EventSubscription as : et.getSubscriptions(getStore())) if (as.getState() == Resource.State.complete) setPending(as, et);
                }
            }
        } catch (Exception e) { throw e; }
    }
}
