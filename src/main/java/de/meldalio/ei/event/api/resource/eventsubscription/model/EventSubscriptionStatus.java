/*
 * Status of an event subscription: a subscription id and a reference to a Subscription resource,
 * both null until set.
 */
package de.meldalio.ei.event.api.resource.eventsubscription.model;

import de.meldalio.ei.event.api.resource.subscription.model.SubscriptionRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class EventSubscriptionStatus extends ResourceStatusImpl {

  private String subscriptionId;
  /**
   * SubscriptionRef points at the Subscription resource type, not at the nested Subscription held
   * in the spec.
   */
  private SubscriptionRef dataplaneSubscription;


  public void setSubscriptionId(final String subscriptionId) {
    this.subscriptionId = subscriptionId;
  }


  public void setDataplaneSubscription(final SubscriptionRef dataplaneSubscription) {
    this.dataplaneSubscription = dataplaneSubscription;
  }

  public String getSubscriptionId() {
    return this.subscriptionId;
  }

  public SubscriptionRef getDataplaneSubscription() {
    return this.dataplaneSubscription;
  }
}
