package de.meldalio.ei.gateway.api.resource.routepermission.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

/**
 * Reference whose target type is fixed to RoutePermission.
 */
public class RoutePermissionRef extends ResourceRef {

    public RoutePermissionRef() {
        super(RoutePermission.class);
    }
}
