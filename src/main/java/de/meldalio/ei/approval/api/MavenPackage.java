/*
 * A subclass of the shared foundation MavenPackage placed in this package, adding no members.
 */
package de.meldalio.ei.approval.api;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage
{

}
