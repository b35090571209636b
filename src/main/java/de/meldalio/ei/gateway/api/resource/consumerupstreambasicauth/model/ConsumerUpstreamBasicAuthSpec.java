package de.meldalio.ei.gateway.api.resource.consumerupstreambasicauth.model;

import de.meldalio.ei.gateway.api.foundation.consumerupstreamauth.AbstractConsumerUpstreamAuthSpec;

/**
 * Adds no fields and gives the resource a spec type of its own.
 */
public class ConsumerUpstreamBasicAuthSpec extends AbstractConsumerUpstreamAuthSpec {

}
