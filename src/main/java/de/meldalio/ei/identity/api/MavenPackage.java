/*
 * Subclass of the foundation MavenPackage for this package, adding no members.
 */
package de.meldalio.ei.identity.api;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {
}
