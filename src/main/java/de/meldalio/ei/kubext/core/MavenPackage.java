/*
 * An empty subclass that gives this package its own MavenPackage type.
 */
package de.meldalio.ei.kubext.core;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {

}
