/*
 * Topology choices; Environment.getTopology returns MESH when the spec leaves it unset.
 */
package de.meldalio.ei.environment.api.resource.environment.model;

public enum Topology {
  MESH, STAR
}
