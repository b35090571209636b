/*
 * Base for Horizon transformations that are bound to a store and a target zone before they run,
 * plus static helpers that derive route, exposure and subscription names from event types.
 */
package de.meldalio.ei.horizon.core.foundation;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.trafo.impl.ResourceTrafoImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.horizon.api.foundation.HorizonUtil;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;

public abstract class HorizonTrafo extends ResourceTrafoImpl implements HorizonConstants {
	/** zone we want to generate routes for */
	private Zone zone;

	/**
	 * Sets the store first and then the zone; the unchecked cast lets subclasses chain, as in new
	 * EventExposure2RouteTrafo().with(z, store).
	 */
	public <T extends HorizonTrafo> T with(Zone zone, ResourceStore store) {
		withStore(store);
		return withZone(zone);
	}

	public <T extends HorizonTrafo> T withZone(Zone zone) {
		this.zone = zone;
		return (T) this;
	}

	public static String buildRouteName(EventType et) {
		return "horizon-sse--" + et.getName();
	}

	public static String buildEventNameFromEventType(String eventType) {
		return EventType.buildName(eventType);
	}

	public static String buildEventSubscriptionName(String eventType, String application) {
		// Same format as buildEventExposureName: type "order.created" and application "app" give
		// "order-created--app".
		return buildEventNameFromEventType(eventType) + "--" + application;
	}

	public static String buildEventExposureName(String eventType, String application) {
		return buildEventNameFromEventType(eventType) + "--" + application;
	}

	public String getServerSendEventBaseUrl(Zone z) {
		try {
			// Any failure while reading the zone's gateway base URL is rethrown with the zone as
			// context.
			return z.getSpec().getGateway().getApiBaseUrl() + HorizonUtil.buildServerSendEventPath();
		} catch (Exception e) {
			throw Util.throwx(e, "can't get for zone #1", z);
		}
	}

	public Zone getZone() {
		return zone;
	}
}
