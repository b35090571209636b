/*
 * Tracing settings for an environment: an endpoint URL and a service name.
 */
package de.meldalio.ei.environment.api.resource.environment.model;

@lombok.Getter
@lombok.Setter
public class TracingService {

  private String endpointUrl;
  private String serviceName;
}
