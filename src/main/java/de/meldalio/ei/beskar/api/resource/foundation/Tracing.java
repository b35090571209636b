/*
 * Carries the service name and collector URL for tracing. Both stay null until set, and the URL is
 * kept as a plain string without checks.
 */
package de.meldalio.ei.beskar.api.resource.foundation;

/**
 * Tracing configuration.
 *
 */
public class Tracing {

  /**
   * The service name.
   */
  private String serviceName;

  /**
   * The collector URL.
   */
  private String collectorUrl;

  public void setServiceName(final String serviceName) {
    this.serviceName = serviceName;
  }

  public void setCollectorUrl(final String collectorUrl) {
    this.collectorUrl = collectorUrl;
  }

  public String getServiceName() {
    return serviceName;
  }

  public String getCollectorUrl() {
    return collectorUrl;
  }
  
}
