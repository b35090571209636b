/*
 * Subclass of the shared MavenPackage utility placed in this package, with no members of its own.
 */
package de.meldalio.ei.horizon.core;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {
}
