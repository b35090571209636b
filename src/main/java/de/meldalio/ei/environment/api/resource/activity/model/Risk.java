/*
 * Risk levels an Action can be tagged with.
 */
package de.meldalio.ei.environment.api.resource.activity.model;

public enum Risk {
  HIGH, MEDIUM, LOW, NONE
}
