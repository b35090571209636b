/*
 * Status for RoutePermission that adds one gateway value. It is held as a plain string, not as the
 * GatewayRef type the spec uses.
 */
package de.meldalio.ei.gateway.api.resource.routepermission.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class RoutePermissionStatus extends ResourceStatusImpl {

    private String gateway;

    public void setGateway(final String gateway) {
        this.gateway = gateway;
    }

    public String getGateway() {
        return gateway;
    }
}
