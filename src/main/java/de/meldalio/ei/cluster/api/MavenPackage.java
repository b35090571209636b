package de.meldalio.ei.cluster.api;

/**
 * contains utility methods to access various resources from this module.
 */
public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {
}
