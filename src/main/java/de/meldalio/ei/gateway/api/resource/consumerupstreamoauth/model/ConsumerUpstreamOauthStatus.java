/*
 * Status type for ConsumerUpstreamOauth that adds no fields to ResourceStatusImpl.
 */
package de.meldalio.ei.gateway.api.resource.consumerupstreamoauth.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class ConsumerUpstreamOauthStatus extends ResourceStatusImpl {

}
