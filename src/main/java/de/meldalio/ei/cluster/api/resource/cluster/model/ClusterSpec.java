package de.meldalio.ei.cluster.api.resource.cluster.model;

import de.meldalio.ei.cluster.api.foundation.ClusterConstants;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * specifies the desired state of a cluster resource.
 */
public class ClusterSpec
    extends ResourceSpecImpl {
  /**
   * the name of the site.
   */
  private String              name;

  /**
   * a short explanation of what the site is for.
   */
  private String              purpose;

  /**
   * the domain name of the site.
   */
  private String              domain;

  /**
   * the technical account name, which is the default admin user of a site.
   */
  private String              admin = ClusterConstants.ADMIN_NAME;

  /**
   * the technical account name, which is the default operator user of a site.
   */
  private String              operator = ClusterConstants.OPERATOR_NAME;

  /**
   * the technical account name, which is the default deployer user of a site.
   */
  private String              deployer = ClusterConstants.DEPLOYER_NAME;

  /**
   * a url to access the site container registry.
   */
  private String              repository;

  /**
   * secrets used for pulling images.
   */
  private List<ImagePullSecret> imagePullSecrets = new ArrayList<>();

  /**
   * an optional namespace where this site should be installed (to run in).
   */
  private String              namespace;

  /**
   * the direct master url for accessing the cluster.
   */
  private String              masterUrl;

  /**
   * URL of the trace collector.
   */
  private String              traceCollectorUrl;
  
  /**
   * the optional ca-certificate needed for the site.
   */
  private String              caCertificate;

  /**
   * the bearer-token for the kubernetes rest access.
   */
  private String              token;

  /**
   * allowed / recognized authorizable properties usable for a <b>admin</b> deployment.
   */
  private List<String>        adminApiGroups = new ArrayList<>();

  /**
   * allowed / recognized authorizable properties usable for a <b>operator</b> deployment.
   */
  private List<String>        operatorApiGroups = new ArrayList<>();

  /**
   * allowed / recognized authorizable properties usable for a <b>deployer</b> deployment.
   */
  private List<String>        deployerApiGroups = new ArrayList<>();

  /**
   * The setters store values as given, with no validation. Passing null replaces any default,
   * including the empty lists and the account names.
   */
  public void setName(final String name) {
    this.name = name;
  }

  public void setPurpose(final String purpose) {
    this.purpose = purpose;
  }

  public void setDomain(final String domain) {
    this.domain = domain;
  }

  /**
   * admin, operator and deployer start as the ClusterConstants names, tcp-admin, tcp-operator and
   * tcp-deployer, until a setter overrides them.
   */
  public void setAdmin(final String admin) {
    this.admin = admin;
  }

  public void setOperator(final String operator) {
    this.operator = operator;
  }

  public void setDeployer(final String deployer) {
    this.deployer = deployer;
  }

  public void setRepository(final String repository) {
    this.repository = repository;
  }

  /**
   * Keeps the caller's list object itself, so later changes the caller makes to it show up in this
   * spec.
   */
  public void setImagePullSecrets(final List<ImagePullSecret> imagePullSecrets) {
    this.imagePullSecrets = imagePullSecrets;
  }

  public void setNamespace(final String namespace) {
    this.namespace = namespace;
  }

  public void setMasterUrl(final String masterUrl) {
    this.masterUrl = masterUrl;
  }

  public void setTraceCollectorUrl(final String traceCollectorUrl) {
    this.traceCollectorUrl = traceCollectorUrl;
  }

  public void setCaCertificate(final String caCertificate) {
    this.caCertificate = caCertificate;
  }

  public void setToken(final String token) {
    this.token = token;
  }

  /**
   * Like the other list setters, this stores the caller's list directly; null replaces the default
   * empty list.
   */
  public void setAdminApiGroups(final List<String> adminApiGroups) {
    this.adminApiGroups = adminApiGroups;
  }

  public void setOperatorApiGroups(final List<String> operatorApiGroups) {
    this.operatorApiGroups = operatorApiGroups;
  }

  public void setDeployerApiGroups(final List<String> deployerApiGroups) {
    this.deployerApiGroups = deployerApiGroups;
  }

  /**
   * This is the site name held in the spec. It is distinct from the resource metadata name that
   * Cluster.isLocal compares with "default".
   */
  public String getName() {
    return this.name;
  }

  public String getPurpose() {
    return this.purpose;
  }

  public String getDomain() {
    return this.domain;
  }

  public String getAdmin() {
    return this.admin;
  }

  public String getOperator() {
    return this.operator;
  }

  public String getDeployer() {
    return this.deployer;
  }

  public String getRepository() {
    return this.repository;
  }

  /**
   * Returns the stored list itself, so changes made through it alter this spec; it is empty unless
   * a setter replaced it.
   */
  public List<ImagePullSecret> getImagePullSecrets() {
    return this.imagePullSecrets;
  }

  public String getNamespace() {
    return this.namespace;
  }

  public String getMasterUrl() {
    return this.masterUrl;
  }

  public String getTraceCollectorUrl() {
    return this.traceCollectorUrl;
  }

  public String getCaCertificate() {
    return this.caCertificate;
  }

  public String getToken() {
    return this.token;
  }

  /**
   * Returns the live list object, empty by default, and null only if a setter stored null.
   */
  public List<String> getAdminApiGroups() {
    return this.adminApiGroups;
  }

  public List<String> getOperatorApiGroups() {
    return this.operatorApiGroups;
  }

  public List<String> getDeployerApiGroups() {
    return this.deployerApiGroups;
  }
}
