package de.meldalio.ei.raccoon.api.foundation;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;

/**
 * Base class for the specs of all raccoon resources, which have an mandatory application.
 * 
 */
public abstract class RaccoonApplicationResourceSpec extends RaccoonResourceSpec {

  /**
   * Starts null. Subclass specs carry this ref alongside the inherited zone.
   */
  private ApplicationRef application;

  public ApplicationRef getApplication() {
    return application;
  }

  public void setApplication(final ApplicationRef application) {
    this.application = application;
  }
}
