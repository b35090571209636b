/*
 * Subclasses the shared foundation MavenPackage type for this package, adding no members.
 */
package de.meldalio.ei.raccoon.api;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {
  
}
