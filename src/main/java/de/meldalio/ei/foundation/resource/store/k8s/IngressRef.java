/*
 * ResourceRef bound to the Ingress resource class through its constructor.
 */
package de.meldalio.ei.foundation.resource.store.k8s;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class IngressRef extends ResourceRef{
  public IngressRef(){
    super(Ingress.class);
  }

}
