/*
 * Registers the handlers for the Horizon resources with a resource store: EventType, EventExposure
 * and EventSubscription each get their own new handler instance.
 */
package de.meldalio.ei.horizon.core;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.horizon.core.resource.eventexposure.handler.EventExposureHandler;
import de.meldalio.ei.horizon.core.resource.eventsubscription.handler.EventSubscriptionHandler;
import de.meldalio.ei.horizon.core.resource.eventtype.handler.EventTypeHandler;

public class HorizonCore {
	public static void registerResourceHandlers(ResourceStore store) {
		store.registerResourceHandlers(EventType.class, new EventTypeHandler());
		store.registerResourceHandlers(EventExposure.class, new EventExposureHandler());
		store.registerResourceHandlers(EventSubscription.class, new EventSubscriptionHandler());
	}
}
