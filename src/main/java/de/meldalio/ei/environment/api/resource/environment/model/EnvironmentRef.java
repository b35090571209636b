/*
 * Reference type whose target kind is fixed to Environment.
 */
package de.meldalio.ei.environment.api.resource.environment.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class EnvironmentRef extends ResourceRef {

  public EnvironmentRef() {
    super(Environment.class);
  }
}
