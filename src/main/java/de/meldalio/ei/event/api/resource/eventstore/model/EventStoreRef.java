/*
 * Typed reference to an EventStore; the constructor binds the target class.
 */
package de.meldalio.ei.event.api.resource.eventstore.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class EventStoreRef extends ResourceRef {

  public EventStoreRef() {
    super(EventStore.class);
  }
}
