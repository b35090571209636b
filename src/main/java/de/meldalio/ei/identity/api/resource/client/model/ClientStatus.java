/*
 * Observed client state, holding a gateway and a secret.
 */
package de.meldalio.ei.identity.api.resource.client.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class ClientStatus extends ResourceStatusImpl {
    private String gateway;
    /**
     * Client.getSecret reads this only when the spec secret is empty.
     */
    private String secret;

    public void setGateway(final String gateway) { this.gateway = gateway; }

    public void setSecret(final String secret) { this.secret = secret; }

    public String getGateway() { return this.gateway; }

    public String getSecret() { return this.secret; }
}
