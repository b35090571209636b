/*
 * Names the service and port that an ingress route points to. The port is kept as a string, and
 * both fields stay null after the no-argument constructor.
 */
package de.meldalio.ei.beskar.api.resource.foundation;

/**
 * Exposure service backend configuration for ingress controller.
 *
 */
public class ExposureServiceBackend {

  String name;

  String port;

  public void setName(final String name) {
    this.name = name;
  }

  public void setPort(final String port) {
    this.port = port;
  }

  public String getName() {
    return name;
  }

  public String getPort() {
    return port;
  }

  public ExposureServiceBackend(final String name, final String port) {
    this.name = name;
    this.port = port;
  }

  public ExposureServiceBackend() {
  }

}
