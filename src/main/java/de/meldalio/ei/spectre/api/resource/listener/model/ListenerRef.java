/*
 * Resource reference bound to the Listener type by passing its class to the base reference.
 */
package de.meldalio.ei.spectre.api.resource.listener.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ListenerRef extends ResourceRef {
  public ListenerRef() {
    super( Listener.class );
  }
}
