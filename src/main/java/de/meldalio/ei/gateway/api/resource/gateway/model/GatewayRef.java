/*
 * Typed reference whose constructor binds the ResourceRef to Gateway.
 */
package de.meldalio.ei.gateway.api.resource.gateway.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class GatewayRef extends ResourceRef {

    public GatewayRef() {
        super(Gateway.class);
    }
}
