/*
 * Reference type for ApiSpecification resources, fixing the ResourceRef target class in its
 * constructor.
 */
package de.meldalio.ei.rover.api.resource.apispecification.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ApiSpecificationRef extends ResourceRef {

	public ApiSpecificationRef() {
		super(ApiSpecification.class);
	}
}
