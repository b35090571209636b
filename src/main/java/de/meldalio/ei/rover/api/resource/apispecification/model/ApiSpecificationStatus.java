/*
 * Status of an ApiSpecification, holding the Api reference that getApi resolves and getHullItems
 * collects; it is null until set.
 */
package de.meldalio.ei.rover.api.resource.apispecification.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.stargate.api.resource.api.model.ApiRef;

public class ApiSpecificationStatus extends ResourceStatusImpl {

	private ApiRef api;

	public void setApi(final ApiRef api) {
		this.api = api;
	}

	public ApiRef getApi() {
		return api;
	}
}
