/*
 * Mutable pair of username and password; the accessors read and write the fields directly, and
 * either may stay null.
 */
package de.meldalio.ei.stargate.api.foundation;

/**
 * Basic-auth credentials of a Security section.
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
