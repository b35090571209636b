/*
 * Kubernetes custom resource in group raccoon.ei.meldalio.de, version v1, that mirrors an
 * organization team inside a zone. buildAndSetSpec fills a fresh spec from a hub, zone and team,
 * copying each team user into a local Member, and setNamespace places the resource in the team's
 * namespace. get rebuilds the name through ObserverTeamUtil.buildName, so the lookup finds only
 * resources named the same way when they were built. The status carries an organization reference
 * that getOrganization resolves against the store.
 */
package de.meldalio.ei.raccoon.api.resource.observerteam.model;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.ResourceStatus;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.observer.api.resource.organization.model.Organization;
import de.meldalio.ei.organization.api.resource.hub.model.Hub;
import de.meldalio.ei.organization.api.resource.team.model.User;
import de.meldalio.ei.raccoon.api.foundation.RaccoonApplicationResource;
import de.meldalio.ei.raccoon.api.resource.observerteam.util.ObserverTeamUtil;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Group("raccoon.ei.meldalio.de")
@Version("v1")
public class ObserverTeam extends RaccoonApplicationResource {
  private ObserverTeamSpec spec = new ObserverTeamSpec();
  private ObserverTeamStatus status;

  @Override
  protected ResourceStatus internalCreateStatus() {
    return new ObserverTeamStatus();
  }

  /**
   * Only resources not flagged as deleted are returned.
   */
  public static Collection<ObserverTeam> getAll(ResourceStore store) {
    return store.getAll(ObserverTeam.class, observerTeam -> !observerTeam.isDeleted());
  }

  /**
   * The name follows zone--hub--team, so hub "h", team "t", zone "z" looks up "z--h--t" in the
   * given namespace.
   */
  public static ObserverTeam get(ResourceStore store, String hub, String team, String namespace, String zone) {
    ObserverTeamUtil util = new ObserverTeamUtil();
    String name = util.buildName(hub, team, zone);
    return store.get(ObserverTeam.class, namespace, name);
  }

  /**
   * Returns null without touching the store when there is no status or no organization reference;
   * otherwise the inherited get resolves the reference under the label "organization", honouring
   * enforce.
   */
  public Organization getOrganization(ResourceStore store, boolean enforce) {
    if (status == null)
      return null;
    if (status.getOrganization() == null)
      return null;
    return get("organization", status.getOrganization(), store, enforce);
  }

  /**
   * Replaces any earlier spec, so fields set before are lost; the realm comes from the zone's
   * environment, and the team here is the organization Team, not the local one.
   */
  public void buildAndSetSpec(Hub hub, de.meldalio.ei.organization.api.resource.team.model.Team team, Zone zone) {
    setSpec(new ObserverTeamSpec());
    getSpec().setHub(hub.getSpec().getName());
    getSpec().setZone(zone.getName());
    getSpec().setRealm(zone.getSpec().getEnvironment());
    setTeamMembers(team);
  }

  /**
   * Each user's name and email are copied into a Member in list order, and the organization team's
   * spec name becomes the local Team name.
   */
  private void setTeamMembers(de.meldalio.ei.organization.api.resource.team.model.Team team) {
    List<Member> raccoonMembers = new ArrayList<>();
    List<User> users = team.getSpec().getMembers();
    for (User user : users) {
      Member member = new Member();
      member.setName(user.getName());
      member.setEmail(user.getEmail());
      raccoonMembers.add(member);
    }

    Team raccoonTeam = new Team();
    raccoonTeam.setName(team.getSpec().getName());
    raccoonTeam.setMembers(raccoonMembers);
    getSpec().setTeam(raccoonTeam);
  }

  /**
   * The namespace from the team's status takes precedence; the team's own metadata namespace is
   * used only when it has no status.
   */
  public void setNamespace(de.meldalio.ei.organization.api.resource.team.model.Team team) {
    String namespace;
    if (team.getStatus() == null) {
      namespace = team.getNamespace();
    } else {
      namespace = team.getStatus().getNamespace();

    }
    getMetadata().setNamespace(namespace);
  }

  public void setSpec(final ObserverTeamSpec spec) {
    this.spec = spec;
  }

  public void setStatus(final ObserverTeamStatus status) {
    this.status = status;
  }

  @Override
  public ObserverTeamSpec getSpec() {
    return spec;
  }

  @Override
  public ObserverTeamStatus getStatus() {
    return status;
  }
}
