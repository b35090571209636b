/*
 * Reference type for Client resources, made by passing Client.class to ResourceRef.
 */
package de.meldalio.ei.heimdall.api.resource.client.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ClientRef extends ResourceRef {

    @SuppressWarnings("unchecked")
    public ClientRef() {
        super(Client.class);
    }
}
