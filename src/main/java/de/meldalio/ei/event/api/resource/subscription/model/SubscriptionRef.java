package de.meldalio.ei.event.api.resource.subscription.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

/** Produces a ref of {@link Subscription} type for subscription of existent resource. */
public class SubscriptionRef extends ResourceRef {

  /**
   * Fixes the target type of this ref to Subscription.
   */
  public SubscriptionRef() {
    super(Subscription.class);
  }
}
