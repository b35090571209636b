/*
 * Describes a Maven artifact by group and artifact id, which by default are derived from the
 * package of the concrete subclass, and reports its version. getPackage finds the descriptor for a
 * class by looking for a subclass named MavenPackage, first in the class's package and then in
 * each enclosing package.
 */
package de.meldalio.ei.foundation.utilities;

public abstract class MavenPackage {

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // PROPERTIES
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  private String group = getClass().getPackageName();
  private String artifactId;

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // INITIALIZATION
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  public MavenPackage() {
    this(null);
  }

  /**
   * When artifactId is null, the last two package segments form it: for package a.b.c the group
   * becomes a.b and the artifact id b-c. The group field initializer has already run at this point
   * and holds the runtime class's package name. With an explicit artifactId the group stays the
   * full package name.
   */
  public MavenPackage(String artifactId) {
    this.artifactId = artifactId;
    if (artifactId == null) {
      StringSplitter ss1 = new StringSplitter(group, '.', true);
      group = ss1.getLeft();
      StringSplitter ss2 = new StringSplitter(group, '.', true);
      this.artifactId = ss2.getRight() + "-" + ss1.getRight();
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // MAVEN PACKAGE
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  public String getVersion() {
    // Prefers the manifest's Implementation-Version, then the MavenUtil lookup, and falls back to
    // "unknown".
    String v = getClass().getPackage().getImplementationVersion();
    if (StringUtil.isEmpty(v)) {
      v = MavenUtil.getVersion(getClass(), group, artifactId);
    }
    return (StringUtil.isNotEmpty(v)) ? v : "unknown";
  }

  public String toString() {
    return group + '/' + artifactId;
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // PACKAGE SCAN
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  public static MavenPackage getPackage(Class c) {
    // For class x.y.Z, tries x.y.MavenPackage, then x.MavenPackage. A class that is missing, not a
    // MavenPackage, abstract or without a public no-argument constructor is skipped. Returns null
    // when no package level matches.
    try {
      for (String packageName = c.getPackageName(); StringUtil.isNotEmpty(packageName); ) {
        String className = packageName + ".MavenPackage";
        try {
          Class clazz = Class.forName(className);
          if (MavenPackage.class.isAssignableFrom(clazz)) {
            return (MavenPackage) clazz.getConstructor().newInstance();
          }
        } catch (Exception e) {
          // next loop
        }
        StringSplitter ss = new StringSplitter(packageName, '.', true);
        if (ss.hasSplit()) {
          packageName = ss.getLeft();
        } else {
          break;
        }
      }
      return null;
    } catch (Exception e) {
      throw Util.throwx(e, "can't get package for class #1", c);
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // GETTER
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  public String getGroup() {
    return group;
  }

  public String getArtifactId() {
    return artifactId;
  }

}
