package de.meldalio.ei.environment.api.resource.zone.model;

/**
 * ZoneSpec uses ENTERPRISE unless visibility is set.
 */
public enum ZoneVisibility {

  ENTERPRISE,    // a specific zone, only usable for enterprise
  WORLD          // a dedicated zone for worldwide

}
