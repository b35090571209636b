/*
 * Gives the gateway API package its own subclass of the foundation MavenPackage, adding nothing.
 */
package de.meldalio.ei.gateway.api;

public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {

}
