/*
 * Reference to an EventType resource, binding the base reference to that class.
 */
package de.meldalio.ei.horizon.api.resource.eventtype.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class EventTypeRef extends ResourceRef {
	public EventTypeRef() {
		super(EventType.class);
	}
}
