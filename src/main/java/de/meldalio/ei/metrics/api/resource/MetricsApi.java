/*
 * Lists the three resource classes of the metrics API, MetricsStore, Realm and Tenant, in
 * ResourceUsage annotations, and passes its own class to InfoUtil.getUsedResources to fill CLASSES
 * once at class initialisation.
 */
package de.meldalio.ei.metrics.api.resource;

import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.metrics.api.resource.metricsstore.model.MetricsStore;
import de.meldalio.ei.metrics.api.resource.realm.model.Realm;
import de.meldalio.ei.metrics.api.resource.tenant.model.Tenant;

@ResourceUsages(
	{
			@ResourceUsage(value = MetricsStore.class),
			@ResourceUsage(value = Realm.class),
			@ResourceUsage(value = Tenant.class)
	}
)
public class MetricsApi
{

	public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(MetricsApi.class);

}
