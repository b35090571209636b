/*
 * Holds the report data for one application of a team: name and zone, endpoint and client values
 * for IRIS, Stargate, Chevron and the observer, lists of exposures, subscriptions and
 * authorization entries, named variables, a status, and problems split into errors, warnings and
 * infos. The IRIS and Chevron strings start as the MISSING marker from TcpInfoConstants, so until
 * a setter runs they read "<missing>" rather than null. Name, zone, status and the Stargate and
 * observer strings start null. Every list starts empty, and getters hand out the held list itself,
 * so callers can fill it in place.
 */
package de.meldalio.ei.rover.api.resource.teaminfo.model;

import de.meldalio.ei.foundation.resource.store.Problem;
import de.meldalio.ei.foundation.resource.store.impl.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TcpInfoConstants only to use MISSING without qualification; the interface adds no
 * methods.
 */
public class ApplicationInfo implements TcpInfoConstants {
  /** Application name */
  private String name;

  /** Application zone */
  private String zone;

  /** IRIS client id */
  private String irisClientId = MISSING;

  /** IRIS client secret */
  private String irisClientSecret = MISSING;

  /** IRIS issuer url */
  private String irisIssuerUrl = MISSING;

  /** IRIS token endpoint url */
  private String irisTokenEndpointUrl = MISSING;

  /** Stargate url */
  private String stargateUrl;

  /** Stargate issuer url */
  private String stargateIssuerUrl;

  /** Stargate publish event url */
  private String stargatePublishEventUrl;

  /** Chevron api endpoint url */
  private String chevronUrl = MISSING;

  /** Chevron application name */
  private String chevronApplication = MISSING;

  /** Observer api endpoint url */
  private String observerUrl;

  /** List of exposures */
  private List<ExposureInfo> exposures = new ArrayList<>();

  /** List of subscriptions */
  private List<SubscriptionInfo> subscriptions = new ArrayList<>();

  /** List of authorization use cases */
  private List<AuthorizationInfo> authorization = new ArrayList<>();

  /** Variables */
  private List<Data> variables = new ArrayList<>();

  /** Application status  */
  private String status;

  /** List of errors */
  private List<Problem> errors = new ArrayList<>();

  /** List of warnings */
  private List<Problem> warnings = new ArrayList<>();

  /** List of infos */
  private List<Problem> infos = new ArrayList<>();

  /**
   * Wraps the pair in a new Data and appends it to whatever list variables holds at call time;
   * names are not checked, so addVariable("x","1") then addVariable("x","2") leaves two entries in
   * that order.
   */
  public void addVariable(String name, String value) {
    Data data = new Data();
    data.setName(name);
    data.setValue(value);
    // If setVariables stored another list earlier, the entry goes into that list, which the caller
    // may still hold.
    variables.add(data);
  }

  // <editor-fold desc="Generated Setters and Getters">

  public void setName(final String name) {
    this.name = name;
  }

  public void setZone(final String zone) {
    this.zone = zone;
  }

  /**
   * A null argument replaces the MISSING default with null, so getIrisClientId then returns null,
   * not "<missing>".
   */
  public void setIrisClientId(final String irisClientId) {
    this.irisClientId = irisClientId;
  }

  public void setIrisClientSecret(final String irisClientSecret) {
    this.irisClientSecret = irisClientSecret;
  }

  public void setIrisIssuerUrl(final String irisIssuerUrl) {
    this.irisIssuerUrl = irisIssuerUrl;
  }

  public void setIrisTokenEndpointUrl(final String irisTokenEndpointUrl) {
    this.irisTokenEndpointUrl = irisTokenEndpointUrl;
  }

  /**
   * Unlike the IRIS and Chevron fields this one has no default, so it stays null until set here.
   */
  public void setStargateUrl(final String stargateUrl) {
    this.stargateUrl = stargateUrl;
  }

  public void setStargateIssuerUrl(final String stargateIssuerUrl) {
    this.stargateIssuerUrl = stargateIssuerUrl;
  }

  public void setStargatePublishEventUrl(final String stargatePublishEventUrl) {
    this.stargatePublishEventUrl = stargatePublishEventUrl;
  }

  /**
   * Like the IRIS setters, this overwrites the MISSING default with whatever is passed, null
   * included.
   */
  public void setChevronUrl(final String chevronUrl) {
    this.chevronUrl = chevronUrl;
  }

  public void setChevronApplication(final String chevronApplication) {
    this.chevronApplication = chevronApplication;
  }

  public void setObserverUrl(final String observerUrl) {
    this.observerUrl = observerUrl;
  }

  /**
   * Keeps the given list itself, not a copy; passing null makes getExposures return null instead
   * of an empty list.
   */
  public void setExposures(final List<ExposureInfo> exposures) {
    this.exposures = exposures;
  }

  public void setSubscriptions(final List<SubscriptionInfo> subscriptions) {
    this.subscriptions = subscriptions;
  }

  public void setAuthorization(final List<AuthorizationInfo> authorization) {
    this.authorization = authorization;
  }

  /**
   * Replaces the list that addVariable appends to; entries in the old list are no longer reachable
   * from here.
   */
  public void setVariables(final List<Data> variables) {
    this.variables = variables;
  }

  public void setStatus(final String status) {
    this.status = status;
  }

  public void setErrors(final List<Problem> errors) {
    this.errors = errors;
  }

  public void setWarnings(final List<Problem> warnings) {
    this.warnings = warnings;
  }

  public void setInfos(final List<Problem> infos) {
    this.infos = infos;
  }

  public String getName() {
    return name;
  }

  public String getZone() {
    return zone;
  }

  public String getIrisClientId() {
    return irisClientId;
  }

  public String getIrisClientSecret() {
    return irisClientSecret;
  }

  public String getIrisIssuerUrl() {
    return irisIssuerUrl;
  }

  public String getIrisTokenEndpointUrl() {
    return irisTokenEndpointUrl;
  }

  public String getStargateUrl() {
    return stargateUrl;
  }

  public String getStargateIssuerUrl() {
    return stargateIssuerUrl;
  }

  public String getStargatePublishEventUrl() {
    return stargatePublishEventUrl;
  }

  public String getChevronUrl() {
    return chevronUrl;
  }

  public String getChevronApplication() {
    return chevronApplication;
  }

  public String getObserverUrl() {
    return observerUrl;
  }

  /**
   * Returns the live list, so adding to it changes this object.
   */
  public List<ExposureInfo> getExposures() {
    return exposures;
  }

  public List<SubscriptionInfo> getSubscriptions() {
    return subscriptions;
  }

  public List<AuthorizationInfo> getAuthorization() {
    return authorization;
  }

  public List<Data> getVariables() {
    return variables;
  }

  public String getStatus() {
    return status;
  }

  public List<Problem> getErrors() {
    return errors;
  }

  public List<Problem> getWarnings() {
    return warnings;
  }

  /**
   * Errors, warnings and infos are separate lists, and nothing here moves a Problem between them.
   */
  public List<Problem> getInfos() {
    return infos;
  }

  // </editor-fold>
}
