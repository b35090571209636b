/*
 * Builds gateway URLs for a metrics subscription. The insert and select methods each resolve the
 * subscription's exposure, read the route named in that exposure's status, load that route from
 * the store, and pass it with the subscription's zone to getEndpointUrl.
 */
package de.meldalio.ei.raccoon.api.resource.metricssubscription.util;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposure;
import de.meldalio.ei.raccoon.api.resource.metricssubscription.model.MetricsSubscription;
import de.meldalio.ei.stargate.api.resource.route.model.Route;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetricsSubscriptionUtil {

	private static final Logger log = LoggerFactory.getLogger(MetricsSubscriptionUtil.class);

	/**
	 * Both the exposure and the zone are fetched with the enforce flag set to true, while the
	 * route is loaded through a new Route instance.
	 */
	public String getInsertUrl(ResourceStore store, MetricsSubscription ms) {
		MetricsExposure me = ms.getExposure(store, true);
		Route r = new Route().get(me.getStatus().getInsertRoute(), store);
		return getEndpointUrl(ms.getZone(store, true), r);
	}

	public String getSelectUrl(ResourceStore store, MetricsSubscription ms) {
		MetricsExposure me = ms.getExposure(store, true);
		Route r = new Route().get(me.getStatus().getSelectRoute(), store);
		return getEndpointUrl(ms.getZone(store, true), r);
	}

	/**
	 * The gateway URL and route path are joined with a single slash, e.g. gateway "G" and path
	 * "a/b" give "G/a/b".
	 */
	public String getEndpointUrl(Zone zone, Route r) {
		String url = zone.getGatewayUrl();
		return url + "/" + r.getSpec().getPath();
	}
	
}
