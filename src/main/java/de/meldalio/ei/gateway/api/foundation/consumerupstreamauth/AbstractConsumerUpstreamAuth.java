package de.meldalio.ei.gateway.api.foundation.consumerupstreamauth;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.gateway.api.foundation.GatewayResource;
import de.meldalio.ei.gateway.api.resource.route.model.Route;

public abstract class AbstractConsumerUpstreamAuth extends GatewayResource {

  /**
   * Only setSpec here assigns this field; subclasses keep their own spec, so getRoute reads
   * getSpec().
   */
  protected AbstractConsumerUpstreamAuthSpec spec;

  /**
   * Resolves the route named in the spec; enforce is passed straight to get.
   */
  public Route getRoute(ResourceStore store, boolean enforce) {
    return get("route", getSpec().getRoute(), store, enforce);
  }

  public void setSpec(final AbstractConsumerUpstreamAuthSpec spec) {
    this.spec = spec;
  }


  @Override
  public AbstractConsumerUpstreamAuthSpec getSpec() {
    return spec;
  }
}
