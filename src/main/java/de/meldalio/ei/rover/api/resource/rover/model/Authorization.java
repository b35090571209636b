/*
 * One authorization entry carrying a role, a resource and its actions directly, plus a permissions
 * list of Role objects with the same three fields. Nothing ties the flat fields to the list: each
 * is set and read on its own, and all start null.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

import java.util.List;

public class Authorization {

    private List<String> actions;
    private String role;
    private String resource;
    private List<Role> permissions;

    public void setActions(final List<String> actions) {
        this.actions = actions;
    }

    public void setRole(final String role) {
        this.role = role;
    }

    public void setResource(final String resource) {
        this.resource = resource;
    }

    public void setPermissions(final List<Role> permissions) {
        this.permissions = permissions;
    }

    public List<String> getActions() {
        return actions;
    }

    public String getRole() {
        return role;
    }

    public String getResource() {
        return resource;
    }

    public List<Role> getPermissions() {
        return permissions;
    }


}
