/*
 * Holds a zone's event store settings: an event store reference, an optional reference to another
 * zone, and realm, subscription URL and issuer values, all without validation.
 */
package de.meldalio.ei.environment.api.resource.zone.model;

import de.meldalio.ei.event.api.resource.eventstore.model.EventStoreRef;

public class ZoneEventStore extends ZoneComponent {


  /**
   * When set, Zone.getEventStoreZone looks this zone up in the store instead of returning the
   * owning zone.
   */
  private ZoneRef zone;
  private EventStoreRef eventStore;
  /**
   * Zone.getEventStoreRealm passes this to StringUtil.ensure, with the zone's metadata name as the
   * fallback.
   */
  private String realm;  // override if differ to generelle Realm
  private String subscriptionUrl;
  private String issuer; // Issuer-Url


  public void setZone(final ZoneRef zone) {
    this.zone = zone;
  }

  public void setEventStore(final EventStoreRef eventStore) {
    this.eventStore = eventStore;
  }

  public void setRealm(final String realm) {
    this.realm = realm;
  }

  public void setSubscriptionUrl(final String subscriptionUrl) {
    this.subscriptionUrl = subscriptionUrl;
  }

  public void setIssuer(final String issuer) {
    this.issuer = issuer;
  }

  public ZoneRef getZone() {
    return zone;
  }

  public EventStoreRef getEventStore() {
    return eventStore;
  }

  public String getRealm() {
    return realm;
  }

  public String getSubscriptionUrl() {
    return subscriptionUrl;
  }

  public String getIssuer() {
    return issuer;
  }
}
