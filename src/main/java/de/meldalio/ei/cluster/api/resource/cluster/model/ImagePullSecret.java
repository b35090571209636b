package de.meldalio.ei.cluster.api.resource.cluster.model;

/**
 * an image pull secret of a cluster: a name and the base64 encoded .dockerconfigjson.
 */
public class ImagePullSecret {
  /**
   * the name of the secret.
   */
  private String name;

  /**
   * the base64 encoded content of .dockerconfigjson.
   */
  private String config;

  public void setName(final String name) {
    this.name = name;
  }

  public void setConfig(final String config) {
    this.config = config;
  }

  public String getName() {
    return this.name;
  }

  public String getConfig() {
    return this.config;
  }
}
