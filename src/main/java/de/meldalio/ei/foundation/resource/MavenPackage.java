/*
 * Subclass of the utilities MavenPackage that adds no members.
 */
package de.meldalio.ei.foundation.resource;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {

}
