/*
 * Typed reference that binds the generic ResourceRef to the ConsumerUpstreamBasicAuth resource
 * class.
 */
package de.meldalio.ei.gateway.api.resource.consumerupstreambasicauth.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ConsumerUpstreamBasicAuthRef extends ResourceRef {
  public ConsumerUpstreamBasicAuthRef() {
    super(ConsumerUpstreamBasicAuth.class);
  }
}
