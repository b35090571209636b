/*
 * Spec of an observer team holding the hub name, the realm, which ObserverTeam.buildAndSetSpec
 * takes from the zone environment, and the local Team copy; the zone field is inherited, since
 * setZone and getZone are used but not declared here.
 */
package de.meldalio.ei.raccoon.api.resource.observerteam.model;

import de.meldalio.ei.raccoon.api.foundation.RaccoonApplicationResourceSpec;

public class ObserverTeamSpec extends RaccoonApplicationResourceSpec {
  private String hub;
  private Team team;
  private String realm;

  public String getHub() {
    return hub;
  }

  public Team getTeam() {
    return team;
  }

  public String getRealm() {
    return realm;
  }

  public void setHub(final String hub) {
    this.hub = hub;
  }

  public void setTeam(final Team team) {
    this.team = team;
  }

  public void setRealm(final String realm) {
    this.realm = realm;
  }
}
