/*
 * Typed reference that binds the generic ResourceRef to the Consumer class.
 */
package de.meldalio.ei.gateway.api.resource.consumer.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ConsumerRef extends ResourceRef {
  public ConsumerRef() {
    super(Consumer.class);
  }
}
