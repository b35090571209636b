/*
 * Splits a namespace into a workspace part and an environment part, using the tokens that
 * AbstractNamespace holds. The last token is the environment, and all earlier tokens joined by
 * "--" form the workspace. The static from() factories do the reverse: they put the workspace and
 * "--" in front of the environment name. getLabels and getScope return the two parts as maps for
 * labelling and scoping.
 */
package de.meldalio.ei.environment.api.resource.environment.util;

import de.meldalio.ei.cluster.api.resource.workspace.util.WorkspaceNamespace;
import de.meldalio.ei.environment.api.foundation.AbstractNamespace;
import de.meldalio.ei.environment.api.foundation.EnvironmentResourceLabels;
import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.Map;

public class EnvironmentNamespace extends AbstractNamespace {

  public EnvironmentNamespace(String namespace) {
    super(namespace);
  }

  /**
   * All tokens except the last one, joined by "--"; "default" if there is only one token.
   */
  public String getWorkspace() {
    // This matches from(), which leaves a "default" workspace out of the namespace string.
    if (tokens.length==1) return "default";
    StringBuilder sb = new StringBuilder();
    // For example, tokens ["team","core","prod"] give "team--core", and "prod" is dropped as the
    // environment.
    for (int i=0;i<tokens.length-1; i++) {
      if (i>0) sb.append("--");
      sb.append(tokens[i]);
    }
    return sb.toString();
  }

  public String getEnvironment() {
    return tokens[tokens.length-1];
  }
  
  public static EnvironmentNamespace from(String workspace, String environment) {
    // An environment is required. An empty or null name throws the exception built by Util.throwx.
    if (StringUtil.isEmpty(environment)) throw Util.throwx("Invalid Environment #1", environment);
    String ns= environment;
    // For example, ("team","prod") gives "team--prod", while ("default","prod"), ("","prod") and
    // (null,"prod") all give "prod".
    if (StringUtil.isNotEmpty(workspace) && !"default".equals(workspace)) ns = workspace + "--"+ns; 
    return new EnvironmentNamespace(ns);
  }
  
  public static EnvironmentNamespace from(Environment e) {
    // The workspace comes from the Environment resource's own namespace, and the environment is
    // its resource name.
    WorkspaceNamespace wns = new WorkspaceNamespace(e.getNamespace());
    return from(wns.getWorkspace(), e.getName());
  }
  
  /**
   * Only the environment token is checked; the workspace can be anything.
   */
  public boolean isDefault() {
    return "default".equals(getEnvironment());
  }
  
  public Map<String, String> getLabels() {
     return new EnvironmentResourceLabels().withWorkspace(getWorkspace())
         .withEnvironment(getEnvironment());
  }
  
  /**
   * The scope also holds the full namespace string, not just the two parts.
   */
  public Map<String, String> getScope() {
    return new Decoration(null)
        .with("workspace",getWorkspace())
        .with("environment",getEnvironment())
        .with("namespace",toString());
  }


}
