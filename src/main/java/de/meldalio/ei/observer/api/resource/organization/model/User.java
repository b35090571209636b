/*
 * Bean with name and email strings, both null until set; neither is checked for format.
 */
package de.meldalio.ei.observer.api.resource.organization.model;

/**
 * A member of an organization.
 */
public class User {

    private String name;
    private String email;

    public String getName() { return name; }
    public String getEmail() { return email; }

    public void setName(final String name) { this.name = name; }
    public void setEmail(final String email) { this.email = email; }
}
