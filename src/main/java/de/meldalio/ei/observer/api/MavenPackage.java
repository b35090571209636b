/*
 * Observer-package subclass of the shared MavenPackage utility, with no added members.
 */
package de.meldalio.ei.observer.api;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {

}
