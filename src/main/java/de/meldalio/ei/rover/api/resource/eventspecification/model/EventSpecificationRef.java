/*
 * Reference type for EventSpecification resources, fixing the ResourceRef target class in its
 * constructor.
 */
package de.meldalio.ei.rover.api.resource.eventspecification.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class EventSpecificationRef extends ResourceRef {

	public EventSpecificationRef() {
		super(EventSpecification.class);
	}
}
