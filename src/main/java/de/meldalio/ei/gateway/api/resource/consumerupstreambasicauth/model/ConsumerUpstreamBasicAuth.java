/*
 * Basic-auth variant of the consumer upstream auth resource in the gateway API group. It pairs its
 * own spec type with a status type that internalCreateStatus instantiates.
 */
package de.meldalio.ei.gateway.api.resource.consumerupstreambasicauth.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.gateway.api.foundation.GatewayResource;
import de.meldalio.ei.gateway.api.foundation.consumerupstreamauth.AbstractConsumerUpstreamAuth;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@Group(GatewayResource.API_GROUP)
@Version(GatewayResource.API_PURE_VERSION)
public class ConsumerUpstreamBasicAuth extends AbstractConsumerUpstreamAuth {

  /**
   * A field separate from the inherited spec: getSpec returns this one, which the inherited
   * getRoute also reads.
   */
  private ConsumerUpstreamBasicAuthSpec spec = new ConsumerUpstreamBasicAuthSpec();
  /**
   * Starts null until setStatus assigns it; getStatus returns it as is.
   */
  private ConsumerUpstreamBasicAuthStatus status;

  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    return new ConsumerUpstreamBasicAuthStatus();
  }

  /**
   * Assigns only this class's field. The inherited setSpec taking the abstract spec type is a
   * separate overload that writes the base field, and getSpec and getRoute never read that field.
   */
  public void setSpec(final ConsumerUpstreamBasicAuthSpec spec) {
    this.spec = spec;
  }

  public void setStatus(final ConsumerUpstreamBasicAuthStatus status) {
    this.status = status;
  }

  @Override
  public ConsumerUpstreamBasicAuthSpec getSpec() {
    return spec;
  }

  @Override
  public ConsumerUpstreamBasicAuthStatus getStatus() {
    return status;
  }
}
