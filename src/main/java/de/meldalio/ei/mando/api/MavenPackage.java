package de.meldalio.ei.mando.api;

/**
 * mando-api package
 */
public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {

}
