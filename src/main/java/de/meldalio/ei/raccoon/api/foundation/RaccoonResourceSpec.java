package de.meldalio.ei.raccoon.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public abstract class RaccoonResourceSpec extends ResourceSpecImpl {

  /// The name of the transversal zone on which this resource is located
  private String zone;

  /**
   * Not checked here; RaccoonResource.getZone tests it with StringUtil.isEmpty before the lookup.
   */
  public String getZone() {
    return zone;
  }

  public void setZone(String zone) {
    this.zone = zone;
  }

}
