/*
 * Status of an observer team holding the Grafana URL that ObserverTeamUtil hands back to callers
 * and the organization reference that ObserverTeam.getOrganization resolves; when either is null,
 * those callers return "" or null respectively.
 */
package de.meldalio.ei.raccoon.api.resource.observerteam.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.observer.api.resource.organization.model.OrganizationRef;

public class ObserverTeamStatus extends ResourceStatusImpl {
  String grafanaUrl;
  OrganizationRef organization;

  public String getGrafanaUrl() {
    return grafanaUrl;
  }

  public OrganizationRef getOrganization() {
    return organization;
  }

  public void setGrafanaUrl(final String grafanaUrl) {
    this.grafanaUrl = grafanaUrl;
  }

  public void setOrganization(final OrganizationRef organization) {
    this.organization = organization;
  }
}
