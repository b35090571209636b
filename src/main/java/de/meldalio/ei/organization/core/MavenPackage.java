/*
 * Adds nothing to the foundation MavenPackage; it only gives this package its own subclass.
 */
package de.meldalio.ei.organization.core;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage
{
}
