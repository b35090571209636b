/*
 * Typed reference whose constructor binds the ResourceRef to ConsumerUpstreamOauth as its target
 * class.
 */
package de.meldalio.ei.gateway.api.resource.consumerupstreamoauth.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ConsumerUpstreamOauthRef extends ResourceRef {

    public ConsumerUpstreamOauthRef() {
        super(ConsumerUpstreamOauth.class);
    }
}
