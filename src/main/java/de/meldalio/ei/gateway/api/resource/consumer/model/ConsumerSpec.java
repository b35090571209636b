/*
 * Desired state of a consumer: its realm reference, name, a disableKong flag and optional security
 * settings.
 */
package de.meldalio.ei.gateway.api.resource.consumer.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.gateway.api.resource.realm.model.RealmRef;

public class ConsumerSpec extends ResourceSpecImpl {
  private RealmRef realm;
  /**
   * Consumer.getRoutePermissions compares this name with each RoutePermission's spec consumer
   * string.
   */
  private String name;
  /**
   * Boxed, so it can stay unset as null rather than defaulting to false.
   */
  private Boolean disableKong;
  private Security security;

  public void setRealm(final RealmRef realm) {
    this.realm = realm;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setDisableKong(final Boolean disableKong) {
    this.disableKong = disableKong;
  }

  public void setSecurity(final Security security) {
    this.security = security;
  }

  public RealmRef getRealm() {
    return realm;
  }

  public String getName() {
    return name;
  }

  public Boolean getDisableKong() {
    return disableKong;
  }

  public Security getSecurity() {
    return security;
  }
}
