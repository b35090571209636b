/*
 * Observed state of a client scope, holding only a gateway value.
 */
package de.meldalio.ei.identity.api.resource.clientscope.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class ClientScopeStatus extends ResourceStatusImpl {
    private String gateway;

    public void setGateway(final String gateway) { this.gateway = gateway; }

    public String getGateway() { return this.gateway; }
}
