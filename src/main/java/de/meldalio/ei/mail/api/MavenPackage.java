package de.meldalio.ei.mail.api;

/**
 * mail-api package
 */
public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {

}
