package de.meldalio.ei.rover.api.resource.rover.model;

/**
 * Username and password for basic authentication, under security.basicAuth of an exposure or
 * subscription.
 */
public class BasicAuth {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public void setPassword(final String password) {
        this.password = password;
    }
}
