/*
 * Carries how a workload should run: replica count, Kubernetes resource requirements, JVM options
 * and log level.
 */
package de.meldalio.ei.gateway.api.foundation;

import io.fabric8.kubernetes.api.model.ResourceRequirements;

public class OperationalRequirements {

  /**
   * Defaults to one replica and WARN logging when nothing is set; resources and jvmOpts start
   * null. The setters accept null, which replaces these defaults.
   */
  private Integer replicas = 1;
  private ResourceRequirements resources;
  private String jvmOpts;
  private String logLevel = "WARN";

  public void setReplicas(final Integer replicas) {
    this.replicas = replicas;
  }

  public void setResources(final ResourceRequirements resources) {
    this.resources = resources;
  }

  public void setJvmOpts(final String jvmOpts) {
    this.jvmOpts = jvmOpts;
  }

  public void setLogLevel(final String logLevel) {
    this.logLevel = logLevel;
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

  public String getLogLevel() {
    return logLevel;
  }
}
