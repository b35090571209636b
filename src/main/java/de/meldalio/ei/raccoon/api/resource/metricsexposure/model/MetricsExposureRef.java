package de.meldalio.ei.raccoon.api.resource.metricsexposure.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

/**
 * Link to
 * {@link de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposure}
 * for the same namespace.
 */
public class MetricsExposureRef extends ResourceRef {

	/**
	 * This only binds the reference to the MetricsExposure type.
	 */
	public MetricsExposureRef() {
		super(MetricsExposure.class);
	}

}
