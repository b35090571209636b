package de.meldalio.ei.stargate.api.resource.apiexposure.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

/**
 * Reference to an {@link ApiExposure}.
 * 
 */
public class ApiExposureRef extends ResourceRef {
	/**
	 * Binds the reference to the ApiExposure resource type.
	 */
	public ApiExposureRef() {
		super(ApiExposure.class);
	}
}
