package de.meldalio.ei.foundation.utilities;

import java.io.InputStream;
import java.util.Properties;

public class MavenUtil {

  /**
   * Reads the version from META-INF/maven/<group>/<artifactId>/pom.properties through the loader
   * of the given class. Null when that file is not there.
   */
  public static String getVersion(Class<?> c, String group, String artifactId) {
    String path = "META-INF/maven/" + group + "/" + artifactId + "/pom.properties";
    try (InputStream in = c.getClassLoader().getResourceAsStream(path)) {
      if (in == null) return null;
      Properties ps = new Properties();
      ps.load(in);
      return ps.getProperty("version");
    } catch (Exception e) {
      throw Util.throwx(e, "can't read version from #1", path);
    }
  }

  /**
   * "group/artifact:version" gives "version"; a string without ':' is returned as is, null gives
   * null.
   */
  public static String getPureVersion(String version) {
    if (version == null) return null;
    return version.substring(version.lastIndexOf(':') + 1);
  }
}
