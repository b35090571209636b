/*
 * Lists the three resource types of the event API in its annotations and publishes them through
 * CLASSES.
 */
package de.meldalio.ei.event.api;

import de.meldalio.ei.event.api.resource.eventstore.model.EventStore;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.event.api.resource.realm.model.Realm;
import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;

/**
 * CLASSES is derived from these annotations at class initialization, so this list and the array
 * change together.
 */
@ResourceUsages({
  @ResourceUsage(EventStore.class),
  @ResourceUsage(Realm.class),
  @ResourceUsage(EventSubscription.class)
})
public class EventApi {

  public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(EventApi.class);
}
