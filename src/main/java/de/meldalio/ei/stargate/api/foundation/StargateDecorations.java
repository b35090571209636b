/*
 * Defines the application, hub and team label keys and can fill them from an Application resource
 * through the inherited with method.
 */
package de.meldalio.ei.stargate.api.foundation;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.resource.store.ResourceStore;

public class StargateDecorations extends Decoration {

  private static final long serialVersionUID = 891506422941607896L;

  public static final String APPLICATION = "application";
  public static final String HUB = "hub";
  public static final String TEAM = "team";

  public StargateDecorations() {

  }

  /**
   * Reads the name and the spec's team and hub from the application, so the application and its
   * spec must not be null.
   */
  public StargateDecorations(Application a, ResourceStore store) {

    with(APPLICATION, a.getName());
    with(TEAM, a.getSpec().getTeam());
    with(HUB, a.getSpec().getHub());
  }
}
