/*
 * A Kubernetes-style resource, placed by the fabric8 annotations in API group tcp.ei.meldalio.de
 * version v1, that collects ApplicationInfo entries for one team in a hub and environment, with a
 * collection time kept as a plain string. It creates no status object, and getApplication finds an
 * entry by name.
 */
package de.meldalio.ei.rover.api.resource.teaminfo.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.rover.api.foundation.RoverLegacyResource;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * Resource to hold information about all applications of a team.
 */
@Group("tcp.ei.meldalio.de")
@Version("v1")
public class TeamInfo extends RoverLegacyResource {
  /** Environment name */
  private String environment;

  /** Hub name */
  private String hub;

  /** Team name */
  private String team;

  /** List of applications */
  private List<ApplicationInfo> applications = new ArrayList<>();

  /** Collection time */
  private String time;

  /**
   * Returning null means this resource carries no status object.
   */
  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    // no status required
    return null;
  }

  /**
   * Scans in list order and returns the first name match found by StringUtil.isEquals, or null if
   * none; with entries a, b, a, a lookup for a returns the first.
   */
  public ApplicationInfo getApplication(String name) {
    for (ApplicationInfo ai : applications)
      if (StringUtil.isEquals(ai.getName(), name))
        return ai;

    // not found
    return null;
  }

  // <editor-fold desc="Generated Setters and Getters">

  public void setEnvironment(final String environment) {
    this.environment = environment;
  }

  public void setHub(final String hub) {
    this.hub = hub;
  }

  public void setTeam(final String team) {
    this.team = team;
  }

  /**
   * Keeps the list as given, so getApplication then searches the caller's list.
   */
  public void setApplications(final List<ApplicationInfo> applications) {
    this.applications = applications;
  }

  public void setTime(final String time) {
    this.time = time;
  }

  public String getEnvironment() {
    return environment;
  }

  public String getHub() {
    return hub;
  }

  public String getTeam() {
    return team;
  }

  public List<ApplicationInfo> getApplications() {
    return applications;
  }

  public String getTime() {
    return time;
  }

  // </editor-fold>
}
