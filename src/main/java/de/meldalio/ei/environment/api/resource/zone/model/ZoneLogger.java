package de.meldalio.ei.environment.api.resource.zone.model;

/**
 * Placeholder component with no fields beyond the inherited console URL.
 */
public class ZoneLogger extends ZoneComponent {

  // TODO: Not implemented yet
  // general specs for zone usable logging components

}
