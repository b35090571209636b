/*
 * An empty subclass that exposes the foundation MavenPackage type in this package.
 */
package de.meldalio.ei.horizon.api;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {
}
