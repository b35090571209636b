/*
 * Hooks the organization module into a ResourceStore by registering a new HubHandler for Hub
 * resources and a new TeamHandler for Team resources. Each call creates fresh handler instances.
 */
package de.meldalio.ei.organization.core;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.organization.api.resource.hub.model.Hub;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.organization.core.resource.hub.handler.HubHandler;
import de.meldalio.ei.organization.core.resource.team.handler.TeamHandler;

public class OrganizationCore
{
    /* ResourceStore */
    public static void registerResourceHandlers(ResourceStore store)
    {
        store.registerResourceHandlers(Hub.class, new HubHandler());
        store.registerResourceHandlers(Team.class, new TeamHandler());
    }

}
