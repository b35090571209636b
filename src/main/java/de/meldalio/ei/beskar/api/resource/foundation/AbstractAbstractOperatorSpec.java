/*
 * Holds the desired settings for running an operator, which Jackson maps to and from the custom
 * resource spec: labels, variables, features, pull secrets, monitoring, tracing, log level, cache
 * use, reconciler setup, thread pool size and operational requirements. The JsonDeserializer.None
 * annotation makes Jackson use plain bean deserialization for this class rather than a
 * deserializer inherited from a parent type. Labels, variables, features, image pull secrets and
 * operations start as empty collections. Reconcilers and every single-valued setting start null,
 * so callers must treat null as unset.
 */
package de.meldalio.ei.beskar.api.resource.foundation;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.cluster.api.resource.cluster.model.ImagePullSecret;
import de.meldalio.ei.foundation.resource.roof.feature.model.FeatureWrapper;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Operator custom resource specification (with sub-spec).
 *
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class AbstractAbstractOperatorSpec extends ResourceSpecImpl {

  /**
   * Operator labels.
   */
  Map<String, String> labels = new HashMap<>();

  /**
   * Variables.
   */
  Map<String, Object> variables = new HashMap<>();

  /**
   * Feature configurations.
   */
  List<FeatureWrapper> features = new ArrayList<>();

  /**
   * Image pull secrets.
   */
  List<ImagePullSecret> imagePullSecrets = new ArrayList<>();

  /**
   * Monitoring specification whether to be scraped and at which port.
   */
  Monitoring monitoring;

  /**
   * Tracing specification.
   */
  Tracing tracing;

  /**
   * Operator logging level.
   */
  String logLevel;

  /**
   * Whether or not read requests are done on cached resources.
   */
  Boolean useCache;

  /**
   * Update interval of the caches.
   */
  Integer cacheUpdateInterval;

  /**
   * The reconciler configuration of the encapsulated operator component (principal component).
   */
  Reconciler reconciler;

  /**
   * Additional reconciling configurations.
   */
  List<Reconciler> reconcilers;

  /**
   * Thread pool size of operator component (principal component).
   */
  private Integer threadPoolSize;

  /**
   * Operational requirements.
   */
  List<OperationalRequirements> operations = new ArrayList<>();

  /* Getter and setter */

  public void setLabels(final Map<String, String> labels) {
    // Stores the given map itself, so passing null replaces the empty default and getLabels then
    // returns null.
    this.labels = labels;
  }

  public void setVariables(final Map<String, Object> variables) {
    this.variables = variables;
  }

  /**
   * Replaces the whole feature list with the one given; entries are not merged with what was there
   * before.
   */
  public void setFeatures(final List<FeatureWrapper> features) {
    this.features = features;
  }

  public void setImagePullSecrets(final List<ImagePullSecret> imagePullSecrets) {
    this.imagePullSecrets = imagePullSecrets;
  }

  public void setMonitoring(final Monitoring monitoring) {
    this.monitoring = monitoring;
  }

  public void setTracing(final Tracing tracing) {
    this.tracing = tracing;
  }

  public void setLogLevel(final String logLevel) {
    this.logLevel = logLevel;
  }

  /**
   * Null leaves the cache choice unset, which differs from an explicit false.
   */
  public void setUseCache(final Boolean useCache) {
    this.useCache = useCache;
  }

  public void setCacheUpdateInterval(final Integer cacheUpdateInterval) {
    this.cacheUpdateInterval = cacheUpdateInterval;
  }

  /**
   * The principal reconciler is kept apart from the additional reconcilers list, so setting one
   * does not change the other.
   */
  public void setReconciler(final Reconciler reconciler) {
    this.reconciler = reconciler;
  }

  /**
   * Unlike the other lists in this spec, reconcilers has no empty default and stays null until
   * this is called.
   */
  public void setReconcilers(final List<Reconciler> reconcilers) {
    this.reconcilers = reconcilers;
  }

  public void setThreadPoolSize(final Integer threadPoolSize) {
    this.threadPoolSize = threadPoolSize;
  }

  public void setOperations(final List<OperationalRequirements> operations) {
    this.operations = operations;
  }

  /**
   * Returns the live map, so changes the caller makes show up in this spec.
   */
  public Map<String, String> getLabels() {
    return labels;
  }

  public Map<String, Object> getVariables() {
    return variables;
  }

  public List<FeatureWrapper> getFeatures() {
    return features;
  }

  public List<ImagePullSecret> getImagePullSecrets() {
    return imagePullSecrets;
  }

  public Monitoring getMonitoring() {
    return monitoring;
  }

  public Tracing getTracing() {
    return tracing;
  }

  public String getLogLevel() {
    return logLevel;
  }

  public Boolean getUseCache() {
    return useCache;
  }

  public Integer getCacheUpdateInterval() {
    return cacheUpdateInterval;
  }

  public Reconciler getReconciler() {
    return reconciler;
  }

  /**
   * May return null when no additional reconcilers were set, so iterate only after a null check.
   */
  public List<Reconciler> getReconcilers() {
    return reconcilers;
  }

  public Integer getThreadPoolSize() {
    return threadPoolSize;
  }

  /**
   * Returns the live list, so requirements added by the caller become part of this spec.
   */
  public List<OperationalRequirements> getOperations() {
    return operations;
  }
}
