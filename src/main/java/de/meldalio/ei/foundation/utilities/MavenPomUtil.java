/*
 * Sets a version property in pom.xml files found under a domain directory by plain text
 * replacement. changeVersion(domain, version) locates the poms and passes each one to the per-file
 * overload. That overload rewrites the value of the <domain>.version element and logs the new
 * content.
 */
package de.meldalio.ei.foundation.utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MavenPomUtil {

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // ATTRIBUTES
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  private static final Logger log = LoggerFactory.getLogger(MavenPomUtil.class);

  ////////////////////////////////////////////////////////////////////////////////////////////////////
  // METHODS
  ////////////////////////////////////////////////////////////////////////////////////////////////////

  public static void main(String[] args) {
    String domain = "cluster";
    String version = "0.3.0";
    changeVersion(domain,version);
  }

  /**
   * Changes the version in all poms below the given domain directory and logs the result.
   */
  static void changeVersion(String domain, String version) {
    // The domain name is appended to the result of applying Util.getDirectory twice to
    // Util.getUserPath().
    String baseDir = Util.getDirectory(Util.getDirectory(Util.getUserPath()))+"/"+domain;
    log.info("baseDir={}",baseDir);
    for(String pom: Util.findFiles(baseDir,"pom.xml")) {
      // Poms whose path contains META-INF are skipped.
      if (pom.indexOf("META-INF") == -1) changeVersion(pom , domain, version );
    }

  }

  /**
   * Replaces the text between the first opening tag and the first closing tag. With domain
   * cluster, <cluster.version>0.2.0</cluster.version> becomes
   * <cluster.version>0.3.0</cluster.version>. A missing closing tag makes ie -1, which the ie < ib
   * check also catches, so the file is left alone.
   */
  static void changeVersion(String pom, String domain, String version) {
    if (!Util.fileExists(pom)) return;    // no pom.xml in projects root
    String content = Util.readFile(pom);
    String v = domain + ".version";
    String b = "<" + v + ">", e = "</" + v + ">";
    int ib = content.indexOf(b);
    int ie = content.indexOf(e);
    if (ib == -1 || ie < ib) return;    // no domain version property in this pom
    String _content = content.substring(0,ib) + b + version + content.substring(ie);
    Util.writeFile(pom, _content);
    log.info("pom: {}content:\n{}",pom, _content);
  }
}
