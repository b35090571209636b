/*
 * Spectre's own Maven package type, inheriting everything from the foundation utility class.
 */
package de.meldalio.ei.spectre.core;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {
}
