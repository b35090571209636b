/*
 * Creates, stores and looks up ObserverTeam resources. The static entry points make a fresh
 * instance, find the zone named "aws" unless a zone is passed in, build the resource with
 * buildObserverTeam and write it with createOrReplace. Names are built as zone--hub--team both
 * when building and when looking up, which is what lets a stored team be found again.
 * getGrafanaUri scans all non-deleted observer teams for the one matching the aws zone, its realm
 * and the built name.
 */
package de.meldalio.ei.raccoon.api.resource.observerteam.util;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.organization.api.resource.hub.model.Hub;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.raccoon.api.resource.observerteam.model.ObserverTeam;
import de.meldalio.ei.raccoon.api.resource.observerteam.model.ObserverTeamStatus;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObserverTeamUtil {
  private static final Logger log = LoggerFactory.getLogger(ObserverTeamUtil.class);

  private static final String NAME_SEPARATOR = "--";
  private static final String AWS_ZONE = "aws";

  /**
   * Returns "" both when there is no aws zone and when no matching team or URL exists, so callers
   * cannot tell these cases apart.
   */
  public static String getGrafanaUri(ResourceStore store, Hub hub, Team team) {
    ObserverTeamUtil util = new ObserverTeamUtil();
    Zone aws = util.getAwsZone(store);
    if (aws == null)
      return "";
    return util.getGrafanaUriForZone(store, hub, team, aws);
  }

  /**
   * Throws a RuntimeException naming the store when no aws zone is found; otherwise the built
   * resource goes to createOrReplace.
   */
  public static void createAndStoreObserverTeam(ResourceStore store, Hub hub, Team team) throws RuntimeException {
    ObserverTeamUtil util = new ObserverTeamUtil();
    Zone aws = util.getAwsZone(store);
    if (aws == null) {
      throw new RuntimeException(String.format("No zone 'aws' found in store: %s", store));
    }
    ObserverTeam observerTeam = util.buildObserverTeam(hub, team, aws);
    util.storeObserverTeam(store, observerTeam);
  }

  public static void createAndStoreObserverTeam(ResourceStore store, Hub hub, Team team, Zone zone)
      throws RuntimeException {
    ObserverTeamUtil util = new ObserverTeamUtil();
    ObserverTeam observerTeam = util.buildObserverTeam(hub, team, zone);
    util.storeObserverTeam(store, observerTeam);
  }

  public static ObserverTeam getObserverTeam(ResourceStore store, String hub, String team, String namespace,
      String zone) {
    ObserverTeamUtil util = new ObserverTeamUtil();
    String name = util.buildName(hub, team, zone);
    return store.get(ObserverTeam.class, namespace, name);
  }

  /**
   * A fresh status is attached so later readers such as the Grafana lookup find a status object
   * rather than null; the name comes from the hub spec name, team spec name and zone name.
   */
  public ObserverTeam buildObserverTeam(Hub hub, Team team, Zone zone) {
    ObserverTeam observerTeam = new ObserverTeam();
    observerTeam.setStatus(new ObserverTeamStatus());
    observerTeam.getMetadata().setName(buildNameFromResource(hub, team, zone));
    observerTeam.buildAndSetSpec(hub, team, zone);
    observerTeam.setNamespace(team);
    return observerTeam;
  }

  private String buildNameFromResource(Hub hub, Team team, Zone zone) {
    return buildName(hub.getSpec().getName(), team.getSpec().getName(), zone.getName());
  }

  /**
   * Example: zone "aws", hub "h1", team "t1" give "aws--h1--t1"; because parts are joined with
   * "--", a part that itself contains "--" can make two different triples yield the same name.
   */
  public String buildName(String hub, String team, String zone) {
    return zone + NAME_SEPARATOR + hub + NAME_SEPARATOR + team;
  }

  private void storeObserverTeam(ResourceStore store, ObserverTeam observerTeam) {
    store.createOrReplace(observerTeam);
  }

  /**
   * Looked up with enforce set to false, and every caller here treats a null result as the zone
   * being absent.
   */
  public Zone getAwsZone(ResourceStore store) {
    return Zone.get(store, AWS_ZONE, false);
  }

  /**
   * A team matches when its spec zone and realm equal the zone's name and environment, ignoring
   * case, and its resource name equals the built name exactly; the first match decides, and a null
   * Grafana URL on it becomes "".
   */
  private String getGrafanaUriForZone(ResourceStore store, Hub hub, Team team, Zone zone) {
    ObserverTeamUtil util = new ObserverTeamUtil();
    Collection<ObserverTeam> observerTeams = ObserverTeam.getAll(store);

    for (ObserverTeam observerTeam : observerTeams) {
      if (observerTeam.getSpec().getZone().equalsIgnoreCase(zone.getName())
          && observerTeam.getSpec().getRealm().equalsIgnoreCase(zone.getSpec().getEnvironment())) {
        if (observerTeam.getName().equals(util.buildNameFromResource(hub, team, zone))) {
          if (observerTeam.getStatus().getGrafanaUrl() == null)
            return "";
          else
            return observerTeam.getStatus().getGrafanaUrl();
        }
      }
    }
    return "";
  }
}
