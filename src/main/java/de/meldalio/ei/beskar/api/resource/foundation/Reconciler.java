/*
 * Holds the timing, back-off, strategy and resource settings for one reconciler, which the
 * operator spec uses for its principal reconciler and for each additional one. All timing and
 * back-off values are boxed Integers that start null, so an unset value stays distinct from zero.
 * The resource list starts empty.
 */
package de.meldalio.ei.beskar.api.resource.foundation;

import de.meldalio.ei.foundation.resource.info.ResourceInfo;
import de.meldalio.ei.foundation.resource.operator.OperatorComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reconciler configuration of encapsulated operator component.
 *
 */
public class Reconciler {

  /**
   * Offset seconds.
   */
  private Integer offsetSeconds;

  /**
   * Reconciliation interval, in seconds.
   */
  private Integer intervalSeconds;

  /**
   * Delay in seconds after a run.
   */
  private Integer delaySeconds;

  /**
   * The maximum back-off in seconds.
   */
  private Integer maxBackoffSeconds;

  /**
   * The maximum count of backing-off.
   */
  private Integer maxExponentCount;

  /**
   * The reconciling strategy.
   */
  private OperatorComponent.ReconcilingStrategy strategy;

  /**
   * Resources this reconciler is working on.
   */
  private List<ResourceInfo> resources = new ArrayList<>();

  /**
   * Optional string to identify a minimal handler version.
   */
  private String minimalHandlerVersion;

  public void setOffsetSeconds(final Integer offsetSeconds) {
    this.offsetSeconds = offsetSeconds;
  }

  public void setIntervalSeconds(final Integer intervalSeconds) {
    this.intervalSeconds = intervalSeconds;
  }

  public void setDelaySeconds(final Integer delaySeconds) {
    this.delaySeconds = delaySeconds;
  }

  /**
   * Stores the value as given; no check ties it to the interval or delay values.
   */
  public void setMaxBackoffSeconds(final Integer maxBackoffSeconds) {
    this.maxBackoffSeconds = maxBackoffSeconds;
  }

  public void setMaxExponentCount(final Integer maxExponentCount) {
    this.maxExponentCount = maxExponentCount;
  }

  /**
   * Takes a type nested in OperatorComponent; null leaves the strategy unset.
   */
  public void setStrategy(final OperatorComponent.ReconcilingStrategy strategy) {
    this.strategy = strategy;
  }

  /**
   * Replaces the list reference, so passing null removes the empty default and getResources then
   * returns null.
   */
  public void setResources(final List<ResourceInfo> resources) {
    this.resources = resources;
  }

  public void setMinimalHandlerVersion(final String minimalHandlerVersion) {
    this.minimalHandlerVersion = minimalHandlerVersion;
  }

  public Integer getOffsetSeconds() {
    return offsetSeconds;
  }

  public Integer getIntervalSeconds() {
    return intervalSeconds;
  }

  public Integer getDelaySeconds() {
    return delaySeconds;
  }

  public Integer getMaxBackoffSeconds() {
    return maxBackoffSeconds;
  }

  public Integer getMaxExponentCount() {
    return maxExponentCount;
  }

  public OperatorComponent.ReconcilingStrategy getStrategy() {
    return strategy;
  }

  /**
   * Returns the live list, so adding to it changes the resources of this reconciler.
   */
  public List<ResourceInfo> getResources() {
    return resources;
  }

  /**
   * Null unless set; the string is stored without any parsing or format check.
   */
  public String getMinimalHandlerVersion() {
    return minimalHandlerVersion;
  }
}
