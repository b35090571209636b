/*
 * Turns off the inherited per-resource processing by returning each resource unchanged, as the
 * very instance it was given.
 */
package de.meldalio.ei.environment.api.store;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;

public class EnvironmentRegressionResourceObfuscator extends ResourceObfuscatorImpl {

  @Override
  public Resource obfuscateResource(Resource r) {
    return r;
  }
}
