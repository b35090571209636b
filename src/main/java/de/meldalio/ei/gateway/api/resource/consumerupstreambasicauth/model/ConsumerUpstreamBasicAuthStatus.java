/*
 * Status for the basic-auth resource adds no fields;
 * ConsumerUpstreamBasicAuth.internalCreateStatus creates it.
 */
package de.meldalio.ei.gateway.api.resource.consumerupstreambasicauth.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class ConsumerUpstreamBasicAuthStatus extends ResourceStatusImpl {

}
