/*
 * Reference type bound to ObserverTeam by passing its class to the ResourceRef constructor.
 */
package de.meldalio.ei.raccoon.api.resource.observerteam.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ObserverTeamRef extends ResourceRef {
  public ObserverTeamRef() {
    super(ObserverTeam.class);
  }

}
