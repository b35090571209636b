/*
 * Callback that adds custom properties to a kind's statistics for each resource visited.
 */
package de.meldalio.ei.foundation.resource.statistics;

import de.meldalio.ei.foundation.resource.store.Resource;

public interface ResourceStatisticsEnhancer {

	void enhanceStatistics(ResourceStatistics rs, Resource r);

	
}
