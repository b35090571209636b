/*
 * Subclass of the foundation utilities MavenPackage with no members of its own.
 */
package de.meldalio.ei.organization.api;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {
}
