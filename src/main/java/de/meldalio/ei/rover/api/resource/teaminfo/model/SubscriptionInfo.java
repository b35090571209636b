/*
 * Extends Subscription with report fields for one subscription: kind, name, status, a message and
 * a remedy, plus the Stargate API endpoint, the Horizon subscription id and url, and metrics
 * insert and select urls. The Stargate and Horizon values start as the MISSING marker and the rest
 * start null. Fields have package access, so code in this package can read or write them without
 * going through the setters.
 */
package de.meldalio.ei.rover.api.resource.teaminfo.model;

import de.meldalio.ei.rover.api.resource.rover.model.Subscription;

/**
 * Takes MISSING from TcpInfoConstants; that interface adds no methods.
 */
public class SubscriptionInfo extends Subscription implements TcpInfoConstants {

  /** Subscription kind */
  String kind;

  /** Subscription name */
  String name;

  /** Subscription status */
  String status;

  /** Status message */
  String message;

  /** Problem remedy message */
  String remedy;

  // ---  Stargate  -----------------------------------------------------------

  /** Stargate api endpoint URL */
  String stargateApiEndpointUrl = MISSING;

  // ---  Horizon -------------------------------------------------------------

  /** Horizon subscription id */
  String horizonSubscriptionId = MISSING;

  /** Horizon subscription url */
  String horizonSubscriptionUrl = MISSING;

  // ---  Raccoon -------------------------------------------------------------

  /** Raccoon insert / store url */
  String metricsTenantInsertUrl;

  /** Raccoon select / query url */
  String metricsTenantSelectUrl;

  // ---  Setters/getters  ----------------------------------------------------

  public void setKind(final String kind) {
    this.kind = kind;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setStatus(final String status) {
    this.status = status;
  }

  public void setMessage(final String message) {
    this.message = message;
  }

  public void setRemedy(final String remedy) {
    this.remedy = remedy;
  }

  /**
   * A null argument replaces the MISSING default with null; the same holds for both Horizon
   * setters.
   */
  public void setStargateApiEndpointUrl(final String stargateApiEndpointUrl) {
    this.stargateApiEndpointUrl = stargateApiEndpointUrl;
  }

  public void setHorizonSubscriptionId(final String horizonSubscriptionId) {
    this.horizonSubscriptionId = horizonSubscriptionId;
  }

  public void setHorizonSubscriptionUrl(final String horizonSubscriptionUrl) {
    this.horizonSubscriptionUrl = horizonSubscriptionUrl;
  }

  /**
   * No default here, so both metrics urls read null until set.
   */
  public void setMetricsTenantInsertUrl(final String metricsTenantInsertUrl) {
    this.metricsTenantInsertUrl = metricsTenantInsertUrl;
  }

  public void setMetricsTenantSelectUrl(final String metricsTenantSelectUrl) {
    this.metricsTenantSelectUrl = metricsTenantSelectUrl;
  }

  public String getKind() {
    return kind;
  }

  public String getName() {
    return name;
  }

  public String getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }

  public String getRemedy() {
    return remedy;
  }

  public String getStargateApiEndpointUrl() {
    return stargateApiEndpointUrl;
  }

  /**
   * Returns "<missing>" when setHorizonSubscriptionId was never called.
   */
  public String getHorizonSubscriptionId() {
    return horizonSubscriptionId;
  }

  public String getHorizonSubscriptionUrl() {
    return horizonSubscriptionUrl;
  }

  public String getMetricsTenantInsertUrl() {
    return metricsTenantInsertUrl;
  }

  /**
   * Plain read of the field; nothing checks that it holds a url.
   */
  public String getMetricsTenantSelectUrl() {
    return metricsTenantSelectUrl;
  }
}
