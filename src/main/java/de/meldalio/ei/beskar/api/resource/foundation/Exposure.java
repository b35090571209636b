/*
 * Pairs a path and a host with the service backend they point to, for ingress configuration. The
 * no-argument constructor leaves every field null for the setters to fill. The three-argument
 * constructor sets all of them at once.
 */
package de.meldalio.ei.beskar.api.resource.foundation;

/**
 * Exposure configuration for ingress controller.
 *
 */
public class Exposure {

  private String path;

  private String host;

  private ExposureServiceBackend service;

  public void setPath(final String path) {
    this.path = path;
  }

  public void setHost(final String host) {
    this.host = host;
  }

  public void setService(final ExposureServiceBackend service) {
    this.service = service;
  }

  public String getPath() {
    return path;
  }

  public String getHost() {
    return host;
  }

  public ExposureServiceBackend getService() {
    return service;
  }

  /**
   * Keeps the backend object itself, so later changes to that object show through this exposure.
   */
  public Exposure(final String path, final String host, final ExposureServiceBackend service) {
    this.path = path;
    this.host = host;
    this.service = service;
  }

  public Exposure() {
  }

}
