/*
 * The spec for a namespace: a cluster reference, a name, a token and a managed flag that defaults
 * to false, with Lombok accessors.
 */
package de.meldalio.ei.kubext.api.resource.namespace.model;

import de.meldalio.ei.cluster.api.resource.cluster.model.ClusterRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

@lombok.Getter @lombok.Setter
public class NamespaceSpec extends ResourceSpecImpl
{
    private ClusterRef cluster;
    private String name;
    private boolean managed;
    private String token;
}
