/*
 * Models a subscriber subscription as a Kubernetes custom resource (group
 * subscriber.horizon.meldalio.de, v1) on the DataplaneResource base. It pairs a SubscriptionSpec,
 * which wraps the subscription body, with a SubscriptionStatus. The internalCreateStatus override
 * gives the base class its status type; the spec starts empty and the status starts null.
 */
package de.meldalio.ei.event.api.resource.subscription.model;

import de.meldalio.ei.event.api.foundation.DataplaneResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@Group("subscriber.horizon.meldalio.de")
@Version("v1")
public class Subscription extends DataplaneResource {
  private SubscriptionSpec spec = new SubscriptionSpec();
  private SubscriptionStatus status;

  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    return new SubscriptionStatus();
  }

  public void setSpec(final SubscriptionSpec spec) {
    this.spec = spec;
  }

  public void setStatus(final SubscriptionStatus status) {
    this.status = status;
  }

  @Override
  public SubscriptionSpec getSpec() {
    return this.spec;
  }

  @Override
  public SubscriptionStatus getStatus() {
    return this.status;
  }
}
