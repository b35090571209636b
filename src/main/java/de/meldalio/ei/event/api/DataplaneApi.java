/*
 * Declares the resource types this API uses through its ResourceUsage annotation and exposes them
 * as CLASSES.
 */
package de.meldalio.ei.event.api;

import de.meldalio.ei.event.api.resource.subscription.model.Subscription;
import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;

@ResourceUsage(Subscription.class)
public class DataplaneApi {

  /**
   * Computed once at class initialization from the annotation on this class.
   */
  public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(DataplaneApi.class);
}
