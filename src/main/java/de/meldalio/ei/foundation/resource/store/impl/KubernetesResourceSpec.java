package de.meldalio.ei.foundation.resource.store.impl;

/**
 * Specification of a Kubernetes-Resource (custom-resource).
 *
 */
public class KubernetesResourceSpec extends ResourceSpecImpl {
}
