/*
 * Reference type whose target kind is fixed to Activity.
 */
package de.meldalio.ei.environment.api.resource.activity.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ActivityRef extends ResourceRef {

  public ActivityRef() {
    super(Activity.class);
  }
}
