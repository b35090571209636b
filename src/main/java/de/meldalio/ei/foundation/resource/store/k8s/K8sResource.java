/*
 * Marker interface, annotated @DerivedResource, implemented by the Deployment and Ingress
 * wrappers.
 */
package de.meldalio.ei.foundation.resource.store.k8s;

import de.meldalio.ei.foundation.resource.store.DerivedResource;

@DerivedResource
public interface K8sResource{
}
