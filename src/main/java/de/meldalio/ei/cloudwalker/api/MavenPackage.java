/*
 * Subclasses the foundation MavenPackage without adding members, giving this package its own type.
 */
package de.meldalio.ei.cloudwalker.api;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {

}
