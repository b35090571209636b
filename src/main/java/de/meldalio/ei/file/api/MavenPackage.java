package de.meldalio.ei.file.api;

/** Convenience class to access the package of the file api jar. */
public class MavenPackage extends de.meldalio.ei.foundation.utilities.MavenPackage {}
