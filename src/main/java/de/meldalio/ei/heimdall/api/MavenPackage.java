/*
 * Subclass of the foundation MavenPackage that adds no members.
 */
package de.meldalio.ei.heimdall.api;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {

}
