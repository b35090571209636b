/*
 * Event subscription resource with a spec and a status, resolving its realm through the inherited
 * get lookup.
 */
package de.meldalio.ei.event.api.resource.eventsubscription.model;

import de.meldalio.ei.event.api.foundation.EventResource;
import de.meldalio.ei.event.api.resource.realm.model.Realm;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@Group(EventResource.API_GROUP)
@Version(EventResource.API_PURE_VERSION)
public class EventSubscription extends EventResource {

  /**
   * The spec starts non-null while the status stays null until it is set.
   */
  private EventSubscriptionSpec spec = new EventSubscriptionSpec();
  private EventSubscriptionStatus status;


  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    return new EventSubscriptionStatus();
  }

  /**
   * Looks the reference up under the key "realm", the name of the RealmRef field in
   * EventSubscriptionSpec, and passes enforce through unchanged.
   */
  public Realm getRealm(ResourceStore store, boolean enforce) {
    return get("realm", store, enforce);
  }

  public void setSpec(final EventSubscriptionSpec spec) {
    this.spec = spec;
  }

  public void setStatus(final EventSubscriptionStatus status) {
    this.status = status;
  }

  @Override
  public EventSubscriptionSpec getSpec() {
    return this.spec;
  }

  @Override
  public EventSubscriptionStatus getStatus() {
    return this.status;
  }
}
