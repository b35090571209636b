/*
 * Handles ApiChangelog resources in the Rover resource framework. A changelog counts as protected
 * whenever the store's Environment exists and is flagged protected. Deleting one triggers no
 * further work.
 */
package de.meldalio.ei.rover.core.resource.apichangelog.handler;

import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.rover.api.resource.apichangelog.model.ApiChangelog;
import de.meldalio.ei.rover.core.foundation.RoverResourceHandler;

@ResourceUsage(value = ApiChangelog.class, type = ResourceUsageType.handle)
public class ApiChangelogHandler extends RoverResourceHandler<ApiChangelog> {

  @Override
  protected Boolean isProtected(ApiChangelog ar) {
    Environment e = Environment.get(getStore(), false);
    if (e != null && e.isProtected()) {
      return Boolean.TRUE;
    }
    // A null result, not FALSE, is returned both when no Environment is found and when it is not
    // protected.
    return null;
  }

  @Override
  protected void internalResourceDeleted(ApiChangelog ar) {
  }

}
