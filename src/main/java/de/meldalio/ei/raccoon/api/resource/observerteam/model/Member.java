/*
 * Bean with name and email strings that Jackson maps by explicit key.
 */
package de.meldalio.ei.raccoon.api.resource.observerteam.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Member of the team copy in ObserverTeamSpec: name and email.
 */
public class Member {
  /**
   * JsonProperty on the field and on the setter pins the JSON key to "name" even if the member is
   * renamed.
   */
  @JsonProperty("name")
  String name;

  @JsonProperty("email")
  String email;

  @JsonProperty("name")
  public void setName(final String name) {
    this.name = name;
  }

  @JsonProperty("email")
  public void setEmail(final String email) {
    this.email = email;
  }

  public String getName() {
    return name;
  }

  public String getEmail() {
    return email;
  }
}
