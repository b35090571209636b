package de.meldalio.ei.environment.api.resource.environment.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

/**
 * Any field may be null. Only topology gets a fallback, which is MESH through
 * Environment.getTopology.
 */
@lombok.Setter
@lombok.Getter
public class EnvironmentSpec extends ResourceSpecImpl {

  private String name;
  private EnvironmentKind kind; // playground, training, demo, test, production
  private String mailserviceUrl;
  private String missionControlUrl;
  private Topology topology; // default: mesh, also supported: star
  private TracingService tracingService;
  private RateLimit rateLimit;
}
