/*
 * Processes each updated EventExposure: it runs a series of checks and, on the first one that
 * fails, blocks the exposure with a shared headline and a specific reason and returns. Only when
 * all checks pass is the status set active and a Route created through EventExposure2RouteTrafo
 * for every zone of the environment the exposure's visibility allows. After updates, and after
 * deleting an active exposure, it uses setPending to mark the event type's subscriptions, or the
 * next remaining exposure, as pending.
 */
package de.meldalio.ei.horizon.core.resource.eventexposure.handler;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneVisibility;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.info.annotation.Trafo;
import de.meldalio.ei.foundation.resource.store.Targets;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.gateway.api.resource.route.model.Route;
import de.meldalio.ei.gateway.api.resource.route.model.RouteRef;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposureSpec;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposureStatus;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.horizon.core.foundation.HorizonResourceHandler;
import de.meldalio.ei.horizon.core.resource.eventexposure.trafo.EventExposure2RouteTrafo;
import de.meldalio.ei.organization.api.foundation.Visibility;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles EventExposures: validates them and creates the Routes of the exposed event
 * in the matching zones.
 */
@ResourceUsages({													//
		@ResourceUsage(value = EventExposure.class,					//
		type = ResourceUsageType.handle),							//
		@ResourceUsage(value = Route.class,							//
		type = ResourceUsageType.manage),							//
		@ResourceUsage(EventType.class),							//
		@ResourceUsage(Zone.class) })								//
@Trafo(EventExposure2RouteTrafo.class)
public class EventExposureHandler extends HorizonResourceHandler<EventExposure> {
	private static final Logger log = LoggerFactory.getLogger(EventExposureHandler.class);

	@Override
	protected void fillTargets(Targets t, EventExposure resource) {
		// Declares Route as the target resource type this handler produces.
		t.add(Route.class);
	}

	@Override
	protected void internalResourceUpdated(EventExposure ee) {
		try {
			EventExposureStatus status = ee.getStatus();
			EventExposureSpec aes = ee.getSpec();

			Application a = ee.getApplication(getStore(), false);

			// Common headline passed to every setBlocked call below, each time with its own
			// reason.
			String errorMessage = "Exposure of Event '" + aes.getEventType() + "' not processed";

			// check, whether Application exists
			if (a == null) {
				// Each setBlocked is followed by return, so a blocked exposure never reaches
				// setActive or route creation.
				ee.setBlocked(log, errorMessage, "Application is missing");
				return;
			}

			EventType et = ee.getEventType(getStore(), false);
			if (et == null) {
				ee.setBlocked(log, errorMessage, "Event is not yet registered. It will be automatic processed, if the Event will be registered");
				return;
			}

			// check, whether category matches
			if (!et.validateCategory(a.getSpec().getTeamCategory())) {
				// Uses validateCategory, so only customer teams, or applications without a team
				// category, are limited to SYSTEM and ENTERPRISE events.
				ee.setBlocked(log, errorMessage, Util.msg("Team of category #1 are not allowed to expose APIs of category #2", //
						a.getSpec().getTeamCategory(), et.getSpec().getCategory()));
				return;
			}

			// check, whether zone has corresponding EventStore
			Zone zone = ee.ensureZone(getStore());
			if (zone.getSpec().getEventStore() == null) {
				ee.setBlocked(log, errorMessage, //
						Util.msg("Zone #1 has no EventStore assigned, so that exposures are not supported. Move exposure to a Zone with an EventStore or contact Support-Team", zone.getName()));
				return;
			}
			// If the event store points to another zone, that zone must exist and itself have an
			// event store.
			if (zone.getSpec().getEventStore().getZone() != null) {
				Zone esZone = getStore().get(zone.getSpec().getEventStore().getZone());
				if (esZone == null) {
					ee.setBlocked(log, errorMessage, //
							Util.msg("EventStore-Zone #2 of Zone #1 not found. Please contact the Support-Team", zone.getName(), zone.getSpec().getEventStore().getZone().getName()));

					return;
				}
				if (esZone.getSpec().getEventStore() == null) {
					ee.setBlocked(log, errorMessage, //
							Util.msg("EventStore-Zone #2 of Zone #1 has no EventStore assigned, so that exposures are not supported. Move exposure to a Zone with an EventStore or contact Support-Team", //
									zone.getName(), esZone.getName()));
					return;
				}
			}

			// check, whether exposures' visibility matches zone
			if (ee.getSpec().getVisibility() != Visibility.WORLD && zone.getSpec().getVisibility() == ZoneVisibility.WORLD) {
				// An exposure that is not WORLD-visible may not live in a WORLD zone.
				ee.setBlocked(log, errorMessage, //
						Util.msg("Exposure with visibility #1 are not allowed on Zone #2 with visibility #3. Move exposure to an a Zone with the appropriate visibility or change the visibility of your exposure", //
								ee.getSpec().getVisibility(), zone.getName(), zone.getSpec().getVisibility()));
				return;
			}

			// check, whether zone has corresponding EventStore
			if (zone.getSpec().getEventStore() == null) {
				ee.setBlocked(log, errorMessage, //
						Util.msg("Zone #1 has no EventStore assigned, so that exposures are not supported. Move exposure to a Zone with an EventStore or contact Support-Team", zone.getName()));
				return;
			}

			// check, whether event is exposed by another application
			EventExposure _ee = et.getEventExposure(getStore(), false);
			// Another exposure already holds the event type; the message only differs by whether
			// both applications share the same hub and team.
			if (_ee != null && !_ee.isSame(ee)) {
				Application _a = _ee.getApplication(getStore(), true);
				// Teams are compared as "hub--team" strings, so hub "h1" and team "t1" give
				// "h1--t1" on both sides.
				boolean sameTeam = StringUtil.isEquals(a.getSpec().getHub() + "--" + a.getSpec().getTeam(), _a.getSpec().getHub() + "--" + _a.getSpec().getTeam());
				if (sameTeam) {
					ee.setBlocked(log, errorMessage, //
							Util.msg("Event already exposed by your Application #1. It will be automatic processed, if the other Exposure will be deleted.", //
									_a.getName()));
				} else {
					ee.setBlocked(log, errorMessage, //
							Util.msg("Event already exposed by Application #1 of Team #2 of Hub #3. It will be automatic processed, if the other Exposure will be deleted.", //
									_a.getName(), _a.getSpec().getTeam(), _a.getSpec().getHub()));
				}
				return;
			}

			// unblock it, as all requirements have been checked successfully
			status.setActive(true);

			// Route creation covers every zone of the environment, not only the exposure's own
			// zone.
			Environment e = Environment.get(getStore(), true);
			Collection<Zone> zones = e.getZones(getStore());
			for (Zone z : zones) {
				// check, whether exposures' visibility matches zone
				if (ee.getSpec().getVisibility() != Visibility.WORLD && z.getSpec().getVisibility() == ZoneVisibility.WORLD)
					continue;

				// exposures with zone visibility only get a route in their own zone
				if (ee.getSpec().getVisibility() == Visibility.ZONE && StringUtil.isNotEquals(ee.getZone(), z.getName()))
					continue;

				// A new transformation bound to zone z is created on each pass, so routes are
				// built per zone.
				EventExposure2RouteTrafo ee2r = new EventExposure2RouteTrafo().with(z, getStore());
				// Only a non-null result is recorded as a route reference in the status.
				Route _r = apply(status, () -> ee2r.transform(ee));
				if (_r != null)
					status.getRoutes().add(new RouteRef().with(_r));
			}
		} catch (Exception e) {
			// Checked exceptions from the lookups are wrapped unchecked.
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void afterResourceUpdated(EventExposure ee, ResourceStatusImpl oldStatus) {
		try {
			// Each subscription of the event type is marked pending with this exposure passed
			// along; nothing is marked if the event type is not found.
			EventType et = ee.getEventType(getStore(), false);
			if (et != null)
				for (EventSubscription es : et.getSubscriptions(getStore()))
					setPending(es, ee);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	protected void internalResourceDeleted(EventExposure ae) {
	}

	protected void informSubscriptions(EventExposure ee) {
	}

	@Override
	protected void afterResourceDeleted(EventExposure ee) {
		try {
			// Only the deletion of an active exposure triggers follow-up work; blocked exposures
			// are deleted without side effects.
			if (ee.getStatus() != null && ee.getStatus().isActive()) {
				List<EventExposure> ees = EventExposure.getAll(getStore(), ee.getSpec().getEventType());
				// If other exposures of the same event type remain, only the first one returned by
				// EventExposure.getAll is marked pending; otherwise the event type's subscriptions
				// are.
				if (!ees.isEmpty()) {
					// if there is another event-exposure, we set it pending
					setPending(ees.get(0), ee);
				} else {
					// otherwise we inform the subscriptions of the event type
					EventType et = ee.getEventType(getStore(), false);
					if (et != null)
						for (EventSubscription es : et.getSubscriptions(getStore()))
							setPending(es, ee);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}
}
