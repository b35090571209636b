/*
 * Base spec for the zone components, holding an optional console URL that every subclass inherits.
 */
package de.meldalio.ei.environment.api.resource.zone.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class ZoneComponent extends ResourceSpecImpl {

  private String consoleUrl;

  public void setConsoleUrl(final String consoleUrl) {
    this.consoleUrl = consoleUrl;
  }

  public String getConsoleUrl() {
    return consoleUrl;
  }
}
