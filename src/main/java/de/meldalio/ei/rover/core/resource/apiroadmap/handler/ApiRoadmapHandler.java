/*
 * Handles ApiRoadmap resources in the Rover resource framework. A roadmap counts as protected only
 * while the store's Environment exists and reports itself protected. Deleting a roadmap needs no
 * cleanup, so that hook is empty.
 */
package de.meldalio.ei.rover.core.resource.apiroadmap.handler;

import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.rover.api.resource.apiroadmap.model.ApiRoadmap;
import de.meldalio.ei.rover.core.foundation.RoverResourceHandler;

@ResourceUsage(value = ApiRoadmap.class, type = ResourceUsageType.handle)
public class ApiRoadmapHandler extends RoverResourceHandler<ApiRoadmap> {

  @Override
  protected Boolean isProtected(ApiRoadmap ar) {
    // Environment.get may return null here, so the null check must come before isProtected is
    // called.
    Environment e = Environment.get(getStore(), false);
    if (e != null && e.isProtected()) {
      return Boolean.TRUE;
    }
    return null;
  }

  @Override
  protected void internalResourceDeleted(ApiRoadmap ar) {
  }

}
