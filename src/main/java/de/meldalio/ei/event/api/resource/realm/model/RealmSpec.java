/*
 * Holds the realm settings as plain mutable properties: name, issuer, environment and an
 * EventStoreRef that Realm.getEventStore resolves against a ResourceStore. Every field starts null
 * until it is set.
 */
package de.meldalio.ei.event.api.resource.realm.model;

import de.meldalio.ei.event.api.resource.eventstore.model.EventStoreRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class RealmSpec extends ResourceSpecImpl {
  private String name;
  /**
   * Only a reference; Realm.getEventStore turns it into an EventStore.
   */
  private EventStoreRef eventStore;
  private String issuer;
  private String environment;

  public String getName() {
    return this.name;
  }

  public EventStoreRef getEventStore() {
    return this.eventStore;
  }

  public String getIssuer() {
    return this.issuer;
  }

  public String getEnvironment() {
    return this.environment;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setEventStore(final EventStoreRef eventStore) {
    this.eventStore = eventStore;
  }

  public void setIssuer(final String issuer) {
    this.issuer = issuer;
  }

  public void setEnvironment(final String environment) {
    this.environment = environment;
  }
}
