/*
 * Spec of a Zone resource. It holds descriptive values, an optional namespace override, one
 * settings object per component and a visibility. Zone reads these fields to build component
 * references, realms and URLs. A null component means the zone has none of that kind.
 */
package de.meldalio.ei.environment.api.resource.zone.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class ZoneSpec extends ResourceSpecImpl {

  private String environment; // optional
  private String cloud;        // optional
  private String description;

  /**
   * When set, Zone.getZoneNamespace returns this instead of the Zone object's own namespace. It
   * then becomes the default namespace for gateway, identity provider, permission provider and
   * event store refs that name none.
   */
  private String namespace;  // fuer den Fall, dass nicht der Namespace des Zone-Objektes genutzt werden darf!

  // Spezifische Komponenten
  private ZonePermissionProvider permissionProvider;
  /**
   * For a null gateway, identity provider or event store, Zone's ref, URL and realm getters throw,
   * while getGatewayClient returns null unless ensure is set.
   */
  private ZoneGateway gateway;
  private ZoneIdentityProvider identityProvider;
  /**
   * A null event store also makes Zone.getEventStoreZone return null.
   */
  private ZoneEventStore eventStore;
  private ZoneLogger logger;        // TODO: Not implemented yet
  private ZoneTracer tracer;       // TODO: Not implemented yet
  private ZoneMonitor monitor;    // TODO: Not implemented yet

  /**
   * Defaults to ENTERPRISE for a new spec. setVisibility can replace it with any value, including
   * null.
   */
  private ZoneVisibility visibility = ZoneVisibility.ENTERPRISE;


  public void setEnvironment(final String environment) {
    this.environment = environment;
  }

  public void setCloud(final String cloud) {
    this.cloud = cloud;
  }

  public void setDescription(final String description) {
    this.description = description;
  }

  public void setNamespace(final String namespace) {
    this.namespace = namespace;
  }

  public void setPermissionProvider(final ZonePermissionProvider permissionProvider) {
    this.permissionProvider = permissionProvider;
  }

  public void setGateway(final ZoneGateway gateway) {
    this.gateway = gateway;
  }

  public void setIdentityProvider(final ZoneIdentityProvider identityProvider) {
    this.identityProvider = identityProvider;
  }

  public void setEventStore(final ZoneEventStore eventStore) {
    this.eventStore = eventStore;
  }

  public void setLogger(final ZoneLogger logger) {
    this.logger = logger;
  }

  public void setTracer(final ZoneTracer tracer) {
    this.tracer = tracer;
  }

  public void setMonitor(final ZoneMonitor monitor) {
    this.monitor = monitor;
  }

  public void setVisibility(final ZoneVisibility visibility) {
    this.visibility = visibility;
  }

  public String getEnvironment() {
    return environment;
  }

  public String getCloud() {
    return cloud;
  }

  public String getDescription() {
    return description;
  }

  public String getNamespace() {
    return namespace;
  }

  public ZonePermissionProvider getPermissionProvider() {
    return permissionProvider;
  }

  public ZoneGateway getGateway() {
    return gateway;
  }

  public ZoneIdentityProvider getIdentityProvider() {
    return identityProvider;
  }

  public ZoneEventStore getEventStore() {
    return eventStore;
  }

  public ZoneLogger getLogger() {
    return logger;
  }

  public ZoneTracer getTracer() {
    return tracer;
  }

  public ZoneMonitor getMonitor() {
    return monitor;
  }

  public ZoneVisibility getVisibility() {
    return visibility;
  }
}
