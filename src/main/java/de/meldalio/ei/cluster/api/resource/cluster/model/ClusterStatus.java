package de.meldalio.ei.cluster.api.resource.cluster.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.resource.store.k8s.SecretRef;

import java.util.ArrayList;
import java.util.List;

/**
 * the current, dynamic status of a cluster resource.
 * 
 */
public class ClusterStatus
    extends ResourceStatusImpl {
  /**
   * contains a valid bearer-token to access the cluster.
   */
  private String adminToken;

  /**
   * contains a valid bearer-token to auto-configure the cluster.
   */
  private String operatorToken;

  /**
   * Starts as an empty list, not null; setImagePullSecrets may replace it with null.
   */
  private List<SecretRef> imagePullSecrets = new ArrayList<>();

  /**
   * the assigned key needed for secret encryption.
   */
  private String encryptionKey;

  public void setAdminToken(final String adminToken) {
    this.adminToken = adminToken;
  }

  public void setOperatorToken(final String operatorToken) {
    this.operatorToken = operatorToken;
  }

  /**
   * Stores the caller's list object directly, not a copy.
   */
  public void setImagePullSecrets(final List<SecretRef> imagePullSecrets) {
    this.imagePullSecrets = imagePullSecrets;
  }

  /**
   * Cluster.getEncryptionKey reads this value; when it is null, both the instance and the static
   * lookup return null.
   */
  public void setEncryptionKey(final String encryptionKey) {
    this.encryptionKey = encryptionKey;
  }

  public String getAdminToken() {
    return this.adminToken;
  }

  public String getOperatorToken() {
    return this.operatorToken;
  }

  public List<SecretRef> getImagePullSecrets() {
    return this.imagePullSecrets;
  }

  public String getEncryptionKey() {
    return this.encryptionKey;
  }
}
