/*
 * Event store resource that holds a spec and a status and finds the realms pointing at it.
 */
package de.meldalio.ei.event.api.resource.eventstore.model;

import de.meldalio.ei.event.api.foundation.EventResource;
import de.meldalio.ei.event.api.resource.realm.model.Realm;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

@Group(EventResource.API_GROUP)
@Version(EventResource.API_PURE_VERSION)
public class EventStore extends EventResource {

  /**
   * The spec starts non-null, so callers can fill it without a null check; status stays null until
   * it is set.
   */
  private EventStoreSpec spec = new EventStoreSpec();
  private EventStoreStatus status;


  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    return new EventStoreStatus();
  }

  /**
   * Keeps only the realms whose spec's event store reference isSame as this store.
   */
  public Collection<Realm> getRealms(ResourceStore store) {
    return store.getAll(Realm.class, null, null,
      a -> isSame(a.getSpec().getEventStore()));
  }


  public void setSpec(final EventStoreSpec spec) {
    this.spec = spec;
  }

  public void setStatus(final EventStoreStatus status) {
    this.status = status;
  }

  @Override
  public EventStoreSpec getSpec() {
    return this.spec;
  }

  @Override
  public EventStoreStatus getStatus() {
    return this.status;
  }
}
