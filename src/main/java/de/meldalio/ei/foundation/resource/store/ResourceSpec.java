/*
 * Marker interface for resource specs, typed as a fabric8 KubernetesResource.
 */
package de.meldalio.ei.foundation.resource.store;

import io.fabric8.kubernetes.api.model.KubernetesResource;

public interface ResourceSpec extends KubernetesResource
{
}
