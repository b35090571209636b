/*
 * Builds a decoration holding an application's name, team and hub under fixed keys.
 */
package de.meldalio.ei.raccoon.api.foundation;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.resource.store.ResourceStore;

public class RaccoonDecorations extends Decoration {
  
  private static final long serialVersionUID = 891506422941607896L;
  public static final String APPLICATION = "application";
  public static final String HUB = "hub";
  public static final String TEAM = "team";
  
  /**
   * Adds no entries; values can be added later through the inherited with.
   */
  public RaccoonDecorations() {}
  
  /**
   * Reads app's name and its spec's team and hub at once, so app and its spec must not be null.
   */
  public RaccoonDecorations(Application app, ResourceStore store) {
    with(APPLICATION, app.getName());
    with(TEAM, app.getSpec().getTeam());
    with(HUB, app.getSpec().getHub());
  }
  
}
