package de.meldalio.ei.metrics.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class MetricsResource extends ResourceImpl
{

	public static final String API_GROUP = "metrics.ei.meldalio.de";
	public static final String API_PURE_VERSION = "v1";
	/**
	 * Evaluates to "metrics.ei.meldalio.de/v1", which the constructor passes to every
	 * MetricsResource.
	 */
	public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;


	public MetricsResource()
	{
		super(API_VERSION);
	}

}
