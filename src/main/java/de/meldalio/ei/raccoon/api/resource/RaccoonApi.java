/*
 * Lists the resource model classes of the raccoon API in the ResourceUsages annotation. CLASSES is
 * filled once, when the class is initialised, by passing this class to InfoUtil.getUsedResources.
 */
package de.meldalio.ei.raccoon.api.resource;

import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposure;
import de.meldalio.ei.raccoon.api.resource.metricssubscription.model.MetricsSubscription;
import de.meldalio.ei.raccoon.api.resource.observerteam.model.ObserverTeam;
import de.meldalio.ei.raccoon.api.resource.raccoon.model.Raccoon;

/**
 * The resource list of the raccoon API.
 */
@ResourceUsages({
  // Four model classes are listed: raccoons, observer teams, metrics exposures and metrics
  // subscriptions.
  @ResourceUsage(Raccoon.class), 
  @ResourceUsage(ObserverTeam.class), 
  @ResourceUsage(MetricsExposure.class), 
  @ResourceUsage(MetricsSubscription.class)
})
public class RaccoonApi {
  
  public static final Class<?> CLASSES[] = InfoUtil.getUsedResources(RaccoonApi.class);


}
