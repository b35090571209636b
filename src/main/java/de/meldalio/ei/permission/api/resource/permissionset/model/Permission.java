/*
 * Grants a role a list of actions on a resource, all kept as plain strings with getters and
 * setters.
 */
package de.meldalio.ei.permission.api.resource.permissionset.model;

import java.util.List;

public class Permission {
  private String role;
  private String resource;

  /**
   * Starts null, not empty; setActions stores the caller's own list, so later changes to it show
   * here.
   */
  private List<String> actions;

  public void setRole(String role) {
    this.role = role;
  }

  public void setResource(String resource) {
    this.resource = resource;
  }

  public void setActions(List<String> actions) {
    this.actions = actions;
  }

  public String getRole() {
    return role;
  }

  public String getResource() {
    return resource;
  }

  public List<String> getActions() {
    return actions;
  }

}
