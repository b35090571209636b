/*
 * Defines the metrics store resource as a MetricsResource carrying a MetricsStoreSpec and a
 * MetricsStoreStatus. The spec starts as an empty object; the status field starts null, and
 * internalCreateStatus only supplies a new MetricsStoreStatus for the base class without assigning
 * it.
 */
package de.meldalio.ei.metrics.api.resource.metricsstore.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.metrics.api.foundation.MetricsResource;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

/**
 * Reuses the MetricsResource constants, so group and version always match the apiVersion
 * "metrics.ei.meldalio.de/v1".
 */
@Group(MetricsResource.API_GROUP)
@Version(MetricsResource.API_PURE_VERSION)
public class MetricsStore extends MetricsResource
{

	private MetricsStoreSpec spec = new MetricsStoreSpec();
	private MetricsStoreStatus status;


	@Override
	protected ResourceStatusImpl internalCreateStatus()
	{
		return new MetricsStoreStatus();
	}


	public void setSpec(MetricsStoreSpec spec)
	{
		this.spec = spec;
	}


	public void setStatus(MetricsStoreStatus status)
	{
		this.status = status;
	}


	@Override
	public MetricsStoreSpec getSpec()
	{
		return spec;
	}


	@Override
	public MetricsStoreStatus getStatus()
	{
		return status;
	}

}
