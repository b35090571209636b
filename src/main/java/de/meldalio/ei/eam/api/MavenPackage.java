package de.meldalio.ei.eam.api;

/**
 * this class is for identification purposes only, i.e. for packaging a jar.
 * 
 */
public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {

}
