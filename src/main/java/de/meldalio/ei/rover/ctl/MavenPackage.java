/*
 * Subclass of the foundation MavenPackage in this package that adds no members.
 */
package de.meldalio.ei.rover.ctl;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {
}
