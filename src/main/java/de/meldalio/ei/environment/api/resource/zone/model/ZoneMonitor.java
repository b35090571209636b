package de.meldalio.ei.environment.api.resource.zone.model;

/**
 * Placeholder component with no fields beyond the inherited console URL.
 */
public class ZoneMonitor extends ZoneComponent {

  // TODO: Not implemented yet
  // general specs for zone usable monitoring components

}
