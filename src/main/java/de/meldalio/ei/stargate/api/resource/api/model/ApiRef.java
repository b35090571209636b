package de.meldalio.ei.stargate.api.resource.api.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

/**
 * A ResourceRef fixed to the Api class, for pointing at Api resources.
 */
public class ApiRef extends ResourceRef {
	public ApiRef() {
		super(Api.class);
	}
}
