/*
 * Rover-package subclass of the foundation MavenPackage that adds no members.
 */
package de.meldalio.ei.rover.core;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {
}
