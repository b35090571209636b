/*
 * Subclass of the foundation MavenPackage that adds nothing, giving this package its own type.
 */
package de.meldalio.ei.beskar.api;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {
}
