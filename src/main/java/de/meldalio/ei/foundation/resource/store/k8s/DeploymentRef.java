/*
 * ResourceRef bound to the Deployment resource class through its constructor.
 */
package de.meldalio.ei.foundation.resource.store.k8s;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class DeploymentRef extends ResourceRef{
  public DeploymentRef(){
    super(Deployment.class);
  }

}
