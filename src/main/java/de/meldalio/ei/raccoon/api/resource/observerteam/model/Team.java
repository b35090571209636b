/*
 * Local copy of a team with a name and a member list, written to and read from JSON under the keys
 * "members" and "name".
 */
package de.meldalio.ei.raccoon.api.resource.observerteam.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class Team {
  @JsonProperty("members")
  List<Member> members;

  @JsonProperty("name")
  String name;

  /**
   * Starting with an empty list keeps getMembers non-null until setMembers replaces it; the other
   * constructor stores the given list as passed.
   */
  public Team() {
    members = new ArrayList<>();
  }

  public Team(List<Member> members, String name) {
    this.members = members;
    this.name = name;
  }

  @JsonProperty("members")
  public void setMembers(final List<Member> members) {
    this.members = members;
  }

  @JsonProperty("name")
  public void setName(final String name) {
    this.name = name;
  }

  public List<Member> getMembers() {
    return members;
  }

  public String getName() {
    return name;
  }
}
