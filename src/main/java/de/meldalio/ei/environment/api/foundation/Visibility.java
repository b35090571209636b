/*
 * Fixed set of three visibility levels: enterprise, world and zone.
 */
package de.meldalio.ei.environment.api.foundation;

public enum Visibility {
    ENTERPRISE,
    WORLD,
    ZONE
}
