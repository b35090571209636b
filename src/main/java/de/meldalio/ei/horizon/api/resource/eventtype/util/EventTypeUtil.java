package de.meldalio.ei.horizon.api.resource.eventtype.util;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;

public class EventTypeUtil {
	
	/** defines, whether given EventType is used in any subscription or exposure */
	public static boolean isEventTypeUsed(ResourceStore store, EventType et) {
		// True if any subscription or exposure names this type. Exposures are queried only when
		// there are no subscriptions.
		return !et.getSubscriptions(store).isEmpty() || !et.getExposures(store).isEmpty();
	}
}
