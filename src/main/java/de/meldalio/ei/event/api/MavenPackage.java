/*
 * Subclass of the shared MavenPackage type placed in this package, adding no members.
 */
package de.meldalio.ei.event.api;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {

}
