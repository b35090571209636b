/*
 * Parses a zone namespace of one to three tokens into workspace, environment and zone, and fills
 * any missing part with "default". The static from methods build the namespace string from
 * separate parts or from a Zone and hand it to the constructor. The inherited parsing fills
 * tokens, and the three getters pick positions from tokens by its length. getLabels and getScope
 * return the same three values as maps.
 */
package de.meldalio.ei.environment.api.resource.zone.util;

import de.meldalio.ei.environment.api.foundation.AbstractNamespace;
import de.meldalio.ei.environment.api.foundation.EnvironmentResourceLabels;
import de.meldalio.ei.environment.api.resource.environment.util.EnvironmentNamespace;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.roof.foundation.FoundationConstants;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.Map;

public class ZoneNamespace extends AbstractNamespace implements FoundationConstants {

  public ZoneNamespace(String namespace) {
    super(namespace);
    // More than three tokens cannot be mapped to workspace, environment and zone, so construction
    // fails here rather than in the getters.
    if (tokens.length  > 3) throw Util.throwx("Illegal namespace #1", namespace);
  }

  public String getWorkspace() {
    // Only the three-token form carries a workspace; one or two tokens mean the default workspace.
    return tokens.length == 3 ? tokens[0] : "default";
  }

  public String getEnvironment() {
    // Token layouts by count: one token is the zone alone, two are environment then zone, three
    // are workspace, environment, zone. For example, two tokens ["dev","z1"] give environment
    // "dev" and zone "z1".
    if (tokens.length == 1) return "default";
    if (tokens.length == 2) return tokens[0];
    return tokens[1];
  }


  public String getZone() {
    if (tokens.length == 1) return tokens[0];
    if (tokens.length == 2) return tokens[1];
    return tokens[2];
  }


  /**
   * Parts equal to "default" or empty are left out, except the environment after a workspace, so
   * the result parses back to the same values. For example ("ws","dev","z1") gives "ws--dev--z1",
   * ("ws",null,"z1") gives "ws--default--z1" and (null,"default","z1") gives "z1".
   */
  public static ZoneNamespace from(String workspace, String environment, String zone) {
    String ns = zone;
    boolean hasWorkspace = StringUtil.isNotEmpty(workspace) && !"default".equals(workspace);
    // The environment must be written whenever a workspace is, because without it two tokens would
    // parse back as environment and zone.
    if (hasWorkspace || (StringUtil.isNotEmpty(environment) && !"default".equals(environment))) ns = (StringUtil.isEmpty(environment) ? "default" : environment) + "--" + ns;
    // The workspace is prepended last, so the string reads workspace, environment, zone.
    if (hasWorkspace) ns = workspace + "--" + ns;
    return new ZoneNamespace(ns);
  }


  public static ZoneNamespace from(Zone z) {
    // The zone's own namespace is parsed as an environment namespace to supply workspace and
    // environment, while the zone part comes from the zone's name.
    EnvironmentNamespace ens = new EnvironmentNamespace(z.getNamespace());
    return from(ens.getWorkspace(), ens.getEnvironment(), z.getName());
  }


  public Map<String, String> getLabels() {
    return new EnvironmentResourceLabels()
      .withWorkspace(getWorkspace())
      .withEnvironment(getEnvironment())
      .withZone(getZone());
  }


  /**
   * Unlike getLabels, this also carries the full namespace string under "namespace", next to the
   * three parsed parts.
   */
  public Map<String, String> getScope() {
    return new Decoration(null)
      .with("workspace", getWorkspace())
      .with("environment", getEnvironment())
      .with("zone", getZone())
      .with("namespace", toString());
  }
}
