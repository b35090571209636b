/*
 * Plain holder for a role name, the resource it applies to and a list of action strings;
 * Authorization.getPermissions returns a list of these.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

import java.util.List;

public class Role {

    private String role;
    private String resource;
    private List<String> actions;

    public void setRole(final String role) {
        this.role = role;
    }

    public void setResource(final String resource) {
        this.resource = resource;
    }

    public void setActions(final List<String> actions) {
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
