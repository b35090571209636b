/*
 * Spec of Subscription, holding the SubscriptionBody plus the environment and the sseActiveOnPod
 * string. All three start null, so a fresh Subscription's spec has no body until setSubscription
 * runs.
 */
package de.meldalio.ei.event.api.resource.subscription.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class SubscriptionSpec extends ResourceSpecImpl {
  private SubscriptionBody subscription;
  /**
   * Free-form string; nothing here checks its format.
   */
  private String sseActiveOnPod;
  private String environment;

  public SubscriptionBody getSubscription() {
    return this.subscription;
  }

  public String getSseActiveOnPod() {
    return this.sseActiveOnPod;
  }

  public String getEnvironment() {
    return this.environment;
  }

  public void setSubscription(final SubscriptionBody subscription) {
    this.subscription = subscription;
  }

  public void setSseActiveOnPod(final String sseActiveOnPod) {
    this.sseActiveOnPod = sseActiveOnPod;
  }

  public void setEnvironment(final String environment) {
    this.environment = environment;
  }
}
