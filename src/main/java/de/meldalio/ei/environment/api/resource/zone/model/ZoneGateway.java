/*
 * Holds a zone's gateway settings, which are the gateway reference, realm, API base URL and an
 * optional circuit-breaker flag.
 */
package de.meldalio.ei.environment.api.resource.zone.model;

import de.meldalio.ei.gateway.api.resource.gateway.model.GatewayRef;

public class ZoneGateway extends ZoneComponent {

  /**
   * Zone.getGatewayRef throws when this is null. A ref without a namespace gets the zone
   * namespace.
   */
  private GatewayRef gateway;
  private String realm;
  /**
   * Zone.getGatewayUrl returns this as it is, and buildGatewayUrl and getPermissionClientUrl build
   * on it.
   */
  private String apiBaseUrl;  // Url um den Gateway zu erreichen
  private Boolean circuitBreaker;

  public void setGateway(final GatewayRef gateway) {
    this.gateway = gateway;
  }

  public void setRealm(final String realm) {
    this.realm = realm;
  }

  public void setApiBaseUrl(final String apiBaseUrl) {
    this.apiBaseUrl = apiBaseUrl;
  }

  public void setCircuitBreaker(final Boolean circuitBreaker) {
    this.circuitBreaker = circuitBreaker;
  }

  public GatewayRef getGateway() {
    return gateway;
  }

  public String getRealm() {
    return realm;
  }

  public String getApiBaseUrl() {
    return apiBaseUrl;
  }

  public Boolean getCircuitBreaker() {
    return circuitBreaker;
  }
}
