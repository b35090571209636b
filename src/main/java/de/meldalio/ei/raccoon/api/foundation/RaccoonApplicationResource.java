package de.meldalio.ei.raccoon.api.foundation;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.foundation.resource.store.ResourceStore;

/**
 * Base class for all raccoon resources, which have an mandatory application.
 * 
 */
public abstract class RaccoonApplicationResource extends RaccoonResource {
  
  /**
   * Resolves by the field label "application" alone. Unlike the permission lookups, it does not
   * pass the ref itself.
   */
  public Application getApplication(final ResourceStore store, final boolean enforce) {
    return get("application", store, enforce);
  }
}
