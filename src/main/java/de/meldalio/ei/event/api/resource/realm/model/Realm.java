/*
 * Models a realm as a Kubernetes custom resource (group ecp.ei.meldalio.de, v1) with a RealmSpec
 * and a RealmStatus. It uses a ResourceStore passed in on each call to find the subscriptions that
 * point at this realm and the event store its spec references.
 */
package de.meldalio.ei.event.api.resource.realm.model;

import de.meldalio.ei.event.api.foundation.EventResource;
import de.meldalio.ei.event.api.resource.eventstore.model.EventStore;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

@Group("ecp.ei.meldalio.de")
@Version("v1")
public class Realm extends EventResource {
  /**
   * Starts as an empty spec, so getSpec and getEventStore have a spec to read on a fresh object;
   * status stays null until it is set.
   */
  private RealmSpec spec = new RealmSpec();
  private RealmStatus status;

  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    return new RealmStatus();
  }

  /**
   * Keeps only the EventSubscriptions whose spec realm ref isSame as this realm.
   */
  public Collection<EventSubscription> getSubscriptions(ResourceStore store) {
    return store.getAll(
        EventSubscription.class,
        null,
        null,
        es -> this.isSame(es.getSpec().getRealm()));
  }

  /**
   * Resolves the spec's event store ref through the inherited get and casts the result to
   * EventStore.
   */
  public EventStore getEventStore(ResourceStore store, boolean enforce) {
    return (EventStore) this.get("eventStore", this.spec.getEventStore(), store, enforce);
  }

  public void setSpec(final RealmSpec spec) {
    this.spec = spec;
  }

  public void setStatus(final RealmStatus status) {
    this.status = status;
  }

  @Override
  public RealmSpec getSpec() {
    return this.spec;
  }

  @Override
  public RealmStatus getStatus() {
    return this.status;
  }
}
