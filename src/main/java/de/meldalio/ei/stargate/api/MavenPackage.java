/*
 * Extends the foundation utilities MavenPackage in this package and adds no members.
 */
package de.meldalio.ei.stargate.api;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {

}
