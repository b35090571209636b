/*
 * Lists three visibility scopes: enterprise, world and zone.
 */
package de.meldalio.ei.organization.api.foundation;

public enum Visibility {

    ENTERPRISE,

    WORLD,

    ZONE
}
