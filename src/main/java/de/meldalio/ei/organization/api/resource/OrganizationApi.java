/*
 * Declares the resource types the organization API works with.
 */
package de.meldalio.ei.organization.api.resource;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.gateway.api.resource.gateway.model.Gateway;
import de.meldalio.ei.gateway.api.resource.realm.model.Realm;
import de.meldalio.ei.identity.api.resource.identityprovider.model.IdentityProvider;
import de.meldalio.ei.organization.api.resource.hub.model.Hub;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.permission.api.resource.permissionprovider.model.PermissionProvider;

@ResourceUsages({
    @ResourceUsage(Hub.class),
    @ResourceUsage(Team.class),
})

public class OrganizationApi {

    // Computed once in static initialization from the ResourceUsage annotations on this class,
    // here Hub and Team, so a new usage entry above changes this array.
    public final static Class<?>[] CLASSES = InfoUtil.getUsedResources(OrganizationApi.class);
    // Types from the environment, gateway, identity and permission APIs, kept apart from the
    // annotated usages.
    public final static Class<?>[] ADMIN_CLASSES = { Zone.class, Gateway.class, IdentityProvider.class,
            Realm.class, PermissionProvider.class, Realm.class };
}
