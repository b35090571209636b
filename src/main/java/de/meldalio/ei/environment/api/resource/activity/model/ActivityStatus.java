/*
 * Status of an Activity, adding a namespace to the common status fields.
 */
package de.meldalio.ei.environment.api.resource.activity.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

@lombok.Setter
@lombok.Getter
public class ActivityStatus extends ResourceStatusImpl {

  private String namespace;
}
