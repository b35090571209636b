package de.meldalio.ei.beskar.api.resource.foundation;

import io.fabric8.kubernetes.api.model.ResourceRequirements;

import java.util.List;

/**
 * Operational requirements of a deployment.
 *
 */
public class OperationalRequirements {

  /**
   * The replica count.
   */
  private Integer replicas;

  /**
   * Kubernetes resource requirements for deployment.
   */
  ResourceRequirements resources;

  /**
   * JVM options.
   */
  String jvmOpts;

  /**
   * Restart interval of this deployment.
   */
  private Integer restartIntervalMinutes;

  /**
   * From time stamp, like 00:00 hours.
   */
  private String from;

  /**
   * To time stamp, like 23:59 hours.
   */
  private String to;

  /**
   * Days of week, like 1, 3, and 5.
   */
  private List<Integer> weekDays;

  /**
   * Boxed, so null means not set; no lower bound is enforced here.
   */
  public void setReplicas(final Integer replicas) {
    this.replicas = replicas;
  }

  public void setResources(final ResourceRequirements resources) {
    this.resources = resources;
  }

  public void setJvmOpts(final String jvmOpts) {
    this.jvmOpts = jvmOpts;
  }

  /**
   * Null means no value is set; zero or negative values are not rejected here.
   */
  public void setRestartIntervalMinutes(final Integer restartIntervalMinutes) {
    this.restartIntervalMinutes = restartIntervalMinutes;
  }

  /**
   * from and to stay raw strings such as "00:00" and "23:59"; nothing here parses or validates
   * them.
   */
  public void setFrom(final String from) {
    this.from = from;
  }

  public void setTo(final String to) {
    this.to = to;
  }

  /**
   * Day numbers such as 1, 3 and 5. The list starts null, and entries are neither range-checked
   * nor deduplicated here.
   */
  public void setWeekDays(final List<Integer> weekDays) {
    this.weekDays = weekDays;
  }

  public Integer getReplicas() {
    return replicas;
  }

  public ResourceRequirements getResources() {
    return resources;
  }

  public String getJvmOpts() {
    return jvmOpts;
  }

  public Integer getRestartIntervalMinutes() {
    return restartIntervalMinutes;
  }

  public String getFrom() {
    return from;
  }

  public String getTo() {
    return to;
  }

  public List<Integer> getWeekDays() {
    return weekDays;
  }
}
