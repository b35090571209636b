/*
 * Typed reference whose constructor binds the base ResourceRef to the MetricsStore class.
 */
package de.meldalio.ei.metrics.api.resource.metricsstore.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class MetricsStoreRef extends ResourceRef
{

	public MetricsStoreRef()
	{
		super(MetricsStore.class);
	}

}
