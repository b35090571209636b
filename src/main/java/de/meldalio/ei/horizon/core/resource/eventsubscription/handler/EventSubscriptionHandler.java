/*
 * Reconciles a horizon EventSubscription into a provisioned event-API subscription. It walks a
 * fixed chain of checks: application, event type, exposure, team category, zone visibility and
 * ZONE-scoped exposure. At the first failing check it marks the subscription blocked with a reason
 * and stops. Once the checks pass, an Approval is created or updated and recorded in the status.
 * Only a granted approval lets the second trafo produce the event-API subscription, whose
 * reference is then stored as well.
 */
package de.meldalio.ei.horizon.core.resource.eventsubscription.handler;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.approval.api.resource.approval.model.Approval;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalRef;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalState;
import de.meldalio.ei.approval.api.resource.approval.util.ApprovalUtil;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneVisibility;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscriptionRef;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.info.annotation.Trafo;
import de.meldalio.ei.foundation.resource.info.annotation.Trafos;
import de.meldalio.ei.foundation.resource.store.Targets;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.horizon.core.foundation.HorizonResourceHandler;
import de.meldalio.ei.horizon.core.resource.eventsubscription.trafo.EventSubscription2ApprovalTrafo;
import de.meldalio.ei.horizon.core.resource.eventsubscription.trafo.EventSubscription2EventSubscriptionTrafo;
import de.meldalio.ei.organization.api.foundation.Visibility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This handler handles horizon subscriptions and manages event-API subscriptions; Approval and
 * Zone are only read.
 */
@ResourceUsages({
        @ResourceUsage(value = EventSubscription.class, type = ResourceUsageType.handle),
        @ResourceUsage(value = de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription.class, type = ResourceUsageType.manage),
        @ResourceUsage(Approval.class),
        @ResourceUsage(Zone.class)
})
@Trafos({
        @Trafo(EventSubscription2EventSubscriptionTrafo.class),
        @Trafo(EventSubscription2ApprovalTrafo.class)
})
public class EventSubscriptionHandler extends HorizonResourceHandler<EventSubscription> {

    private static final Logger log = LoggerFactory.getLogger(EventSubscriptionHandler.class);

    // The event-API subscription is always a target; Approval becomes one only for a deleted
    // subscription.
    @Override
    protected void fillTargets(Targets t, EventSubscription es) {
        t.add(de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription.class);

        if (es.isDeleted())
            t.add(Approval.class);
    }

    @Override
    protected void internalResourceUpdated(EventSubscription es) {
        try {
            // The zone from ensureZone feeds the ZONE-visibility check and both trafos, while the
            // later getZone result is used only for the WORLD check.
            Zone z = es.ensureZone(getStore());
            // The same headline message is used for every block reason below, so each blocked
            // status names the event type.
            String errorMessage = "Subscription '" + es.getSpec().getEventType() + "' will not be provisioned";

            Application a = es.getApplication(getStore(), false);
            if (a == null) {
                es.setBlocked(log, errorMessage, "Application is missing");
                return;
            }

            EventType et = es.getEventType(getStore(), false);
            if (et == null) {
                es.setBlocked(log, errorMessage, "Event is missing");
                return;
            }

            EventExposure ee = et.getEventExposure(getStore(), false);

            if (ee == null) {
                es.setBlocked(log, errorMessage, "Exposure is missing");
                return;
            }

            // The application's team category must be accepted by the event type, otherwise the
            // subscription is blocked.
            if (!et.validateCategory(a.getSpec().getTeamCategory())) {
                es.setBlocked(log, errorMessage, Util.msg("Team of category #1 are not allowed to subscribe Events of category #2. Select an appropriate Zone for your application", a.getSpec().getTeamCategory(), et.getSpec().getCategory()));
                return;
            }

            Zone zone = es.getZone(getStore());
            // A subscription in a WORLD zone may only target exposures with WORLD visibility; any
            // other exposure visibility blocks it.
            if (zone.getSpec().getVisibility() == ZoneVisibility.WORLD)
                if (ee.getSpec().getVisibility() != Visibility.WORLD) {
                    es.setBlocked(log, errorMessage, Util.msg("Subscription to an Event with visibility #1 in a zone with visibility #2 is not allowed", ee.getSpec().getVisibility(), zone.getSpec().getVisibility()));
                    return;
                }

            // A ZONE-visible exposure is reachable only from its own zone, compared by zone name.
            if (ee.getSpec().getVisibility() == Visibility.ZONE) {
                if (StringUtil.isNotEquals(ee.getZone(), z.getName())) {
                    es.setBlocked(log, errorMessage, Util.msg("The Event is exposed with visibility 'ZONE' and is so only accessibly on its Zone #1.", ee.getZone()));
                    return;
                }
            }

            // pre-create approval
            EventSubscription2ApprovalTrafo es2a = (EventSubscription2ApprovalTrafo) new EventSubscription2ApprovalTrafo().with(z, getStore());
            // The approval is built before the grant check, and its reference is stored in the
            // status, so a blocked subscription still points at its approval.
            Approval approval = apply(es.getStatus(), () -> es2a.transform(es, a, et, ee));
            es.getStatus().setApproval((ApprovalRef) new ApprovalRef().with(approval));

            // A null approval is reported as PENDING; any state that is not granted blocks
            // provisioning.
            if (approval == null || !ApprovalUtil.isGranted(approval)) {
                es.setBlocked(log, errorMessage, "Approval is in state '" + (approval == null ? ApprovalState.PENDING : ApprovalUtil.getApprovalState(approval)) + "'");
                return;
            }

            EventSubscription2EventSubscriptionTrafo es2es = (EventSubscription2EventSubscriptionTrafo) new EventSubscription2EventSubscriptionTrafo().with(z, getStore());
            // Runs only once the approval is granted; a null result leaves the status unchanged.
            de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription eventSubscription = apply(es.getStatus(), () -> es2es.transform(es));

            if (eventSubscription != null) {
                es.getStatus().setSubscription((EventSubscriptionRef) new EventSubscriptionRef().with(eventSubscription));

                // setPending is called only when the produced subscription already carries a
                // status.
                if (eventSubscription.getStatus() != null)
                    setPending(eventSubscription, null);
            }
        } catch (Exception e) {
            // Every exception, checked or not, is rethrown wrapped in a RuntimeException with the
            // original as its cause.
            throw new RuntimeException(e);
        }

    }

    @Override
    protected void internalResourceDeleted(EventSubscription resource) {
    }
}
