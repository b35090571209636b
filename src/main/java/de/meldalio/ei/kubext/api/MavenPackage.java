/*
 * An empty subclass that inherits all behaviour from the foundation MavenPackage; it is fully
 * qualified because both share a simple name.
 */
package de.meldalio.ei.kubext.api;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage
{
}
