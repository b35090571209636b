/*
 * Status of an EventSpecification, holding the EventType reference that getEventType resolves and
 * getHullItems reports; it stays null until setEventType is called.
 */
package de.meldalio.ei.rover.api.resource.eventspecification.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventTypeRef;

public class EventSpecificationStatus extends ResourceStatusImpl {

	private EventTypeRef eventType;

	public void setEventType(final EventTypeRef eventType) {
		this.eventType = eventType;
	}

	public EventTypeRef getEventType() {
		return eventType;
	}
}
