/*
 * Empty subclass of the foundation utilities MavenPackage, placed in this package.
 */
package de.meldalio.ei.iris.api;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage
{
}
