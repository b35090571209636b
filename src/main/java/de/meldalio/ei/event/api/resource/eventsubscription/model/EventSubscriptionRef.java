/*
 * Typed reference to an EventSubscription; the constructor binds the target class.
 */
package de.meldalio.ei.event.api.resource.eventsubscription.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class EventSubscriptionRef extends ResourceRef {

  public EventSubscriptionRef() {
    super(EventSubscription.class);
  }
}
