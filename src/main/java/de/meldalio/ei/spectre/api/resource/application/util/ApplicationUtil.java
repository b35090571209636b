/*
 * Static helpers that turn application names and references into hub, team and resource names and
 * ids. The name and id helpers pass straight through to the organization helpers, which treat an
 * application as a team resource. The store-based overload instead resolves the referenced
 * application resource and returns the id stored on it.
 */
package de.meldalio.ei.spectre.api.resource.application.util;

import de.meldalio.ei.foundation.resource.roof.foundation.FoundationConstants;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.organization.api.util.OrganizationUtil;
import de.meldalio.ei.spectre.api.resource.application.model.Application;

public class ApplicationUtil implements FoundationConstants {

  public static String getApplicationName( final String applicationName ) {
    return OrganizationUtil.getTeamResourceName( applicationName );
  }

  public static String getHubName( final String applicationName ) {
    return OrganizationUtil.getHubName( applicationName );
  }

  public static String getTeamName( final String applicationName ) {
    return OrganizationUtil.getTeamName( applicationName );
  }

  public static String buildApplicationId( final String hub, final String team, final String application ) {
    return OrganizationUtil.buildTeamResourceId( hub, team, application );
  }

  /**
   * Looks up the application resource that the spec's application reference points to and reads
   * its id, so the referenced application is expected to be present in the store.
   */
  public static String buildApplicationId( final ResourceStore store, final Application a ) {
    final de.meldalio.ei.application.api.resource.application.model.Application _a = store.get( a.getSpec().getApplication() );
    return _a.getApplicationId();
  }
}
