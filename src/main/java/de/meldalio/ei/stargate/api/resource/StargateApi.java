/*
 * Lists the resource classes the Stargate API works with as @ResourceUsage entries, and CLASSES
 * holds what InfoUtil.getUsedResources returns for this class, computed once when the class is
 * initialized.
 */
package de.meldalio.ei.stargate.api.resource;

import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.stargate.api.resource.api.model.Api;
import de.meldalio.ei.stargate.api.resource.apiexposure.model.ApiExposure;
import de.meldalio.ei.stargate.api.resource.apisubscription.model.ApiSubscription;
import de.meldalio.ei.stargate.api.resource.route.model.Route;
import de.meldalio.ei.gateway.api.resource.routepermission.model.RoutePermission;

/**
 * 
 * Stargate API
 * 
 */
@ResourceUsages({
	// CLASSES is built from StargateApi.class, which carries these entries, so a new resource type
	// is added here and not in CLASSES.
	@ResourceUsage(Api.class)
	, @ResourceUsage(ApiExposure.class)
	, @ResourceUsage(ApiSubscription.class)
	, @ResourceUsage(Route.class)
	, @ResourceUsage(RoutePermission.class)
})
public class StargateApi {
	public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(StargateApi.class);
}
