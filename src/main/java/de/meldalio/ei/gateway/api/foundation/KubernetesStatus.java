/*
 * Holds optional references to a Kubernetes deployment, service and ingress, with checks that test
 * each reference for null.
 */
package de.meldalio.ei.gateway.api.foundation;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.foundation.resource.store.k8s.DeploymentRef;
import de.meldalio.ei.foundation.resource.store.k8s.IngressRef;
import de.meldalio.ei.foundation.resource.store.k8s.ServiceRef;

public class KubernetesStatus {

  private DeploymentRef deployment;
  private ServiceRef service;
  private IngressRef ingress;

  /**
   * JsonIgnore keeps these checks out of Jackson serialization; each returns a boxed Boolean
   * computed from a null test, so it is never null itself.
   */
  @JsonIgnore
  public Boolean hasDeployment() {
    return deployment != null;
  }

  @JsonIgnore
  public Boolean hasService() {
    return service != null;
  }

  @JsonIgnore
  public Boolean hasIngress() {
    return ingress != null;
  }

  /**
   * Getters and setters pass references through unchanged, and a setter given null makes the
   * matching has-check return false.
   */
  public DeploymentRef getDeployment() {
    return deployment;
  }

  public ServiceRef getService() {
    return service;
  }

  public IngressRef getIngress() {
    return ingress;
  }

  public void setDeployment(final DeploymentRef deployment) {
    this.deployment = deployment;
  }

  public void setService(final ServiceRef service) {
    this.service = service;
  }

  public void setIngress(final IngressRef ingress) {
    this.ingress = ingress;
  }
}
