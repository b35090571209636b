/*
 * Records the observed state of an operator: the image in use and references to the Kubernetes
 * deployment, service, service account, cluster role and cluster role binding that belong to it.
 * AbstractOperator casts its status to this type in getAbstractStatus, so an operator's status
 * object must be this class or a subclass. Every field starts null until it is set.
 */
package de.meldalio.ei.beskar.api.resource.foundation;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.resource.store.k8s.ClusterRoleBindingRef;
import de.meldalio.ei.foundation.resource.store.k8s.ClusterRoleRef;
import de.meldalio.ei.foundation.resource.store.k8s.DeploymentRef;
import de.meldalio.ei.foundation.resource.store.k8s.ServiceAccountRef;
import de.meldalio.ei.foundation.resource.store.k8s.ServiceRef;

/**
 * Operator custom resource status.
 *
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class AbstractOperatorStatus extends ResourceStatusImpl {

  /**
   * Docker image.
   */
  String image;

  /**
   * Deployment reference.
   */
  private DeploymentRef deployment;

  /**
   * Service reference.
   */
  private ServiceRef service;

  /**
   * Service account reference.
   */
  private ServiceAccountRef serviceAccount;

  /**
   * Cluster role reference.
   */
  private ClusterRoleRef clusterRole;

  /**
   * Cluster role binding reference.
   */
  private ClusterRoleBindingRef clusterRoleBinding;

  /* Getter and setter */

  public void setImage(final String image) {
    this.image = image;
  }

  /**
   * The reference is stored as given, so passing null clears the recorded deployment.
   */
  public void setDeployment(final DeploymentRef deployment) {
    this.deployment = deployment;
  }

  public void setService(final ServiceRef service) {
    this.service = service;
  }

  public void setServiceAccount(final ServiceAccountRef serviceAccount) {
    this.serviceAccount = serviceAccount;
  }

  public void setClusterRole(final ClusterRoleRef clusterRole) {
    this.clusterRole = clusterRole;
  }

  /**
   * Like the other references, this one is kept separately, so each Kubernetes object can be
   * recorded or cleared on its own.
   */
  public void setClusterRoleBinding(final ClusterRoleBindingRef clusterRoleBinding) {
    this.clusterRoleBinding = clusterRoleBinding;
  }

  public String getImage() {
    return image;
  }

  /**
   * Returns null until a deployment reference has been recorded.
   */
  public DeploymentRef getDeployment() {
    return deployment;
  }

  public ServiceRef getService() {
    return service;
  }

  public ServiceAccountRef getServiceAccount() {
    return serviceAccount;
  }

  public ClusterRoleRef getClusterRole() {
    return clusterRole;
  }

  public ClusterRoleBindingRef getClusterRoleBinding() {
    return clusterRoleBinding;
  }
}
