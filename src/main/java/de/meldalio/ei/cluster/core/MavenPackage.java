/*
 * Module-specific subclass of the foundation MavenPackage that adds no members.
 */
package de.meldalio.ei.cluster.core;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage
{

}
