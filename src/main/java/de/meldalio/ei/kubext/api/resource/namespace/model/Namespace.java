/*
 * The Namespace resource model: a spec that names a cluster, a status field that starts null, a
 * factory override that returns NamespaceStatus, and a lookup that resolves the spec's cluster
 * reference.
 */
package de.meldalio.ei.kubext.api.resource.namespace.model;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.kubext.api.foundation.KubextResource;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@Group(value  = KubextResource.API_GROUP)
@Version(value = KubextResource.API_PURE_VERSION)
public class Namespace extends KubextResource
{
    @lombok.Setter @lombok.Getter
    private NamespaceSpec spec = new NamespaceSpec();

    @Override
    protected ResourceStatusImpl internalCreateStatus()
    {
        return new NamespaceStatus();
    }

    @lombok.Setter @lombok.Getter
    private NamespaceStatus status;

    /**
     * Resolves the spec's ClusterRef through the given store and casts the result, so a stored
     * item of another type throws ClassCastException.
     */
    public Cluster getCluster(ResourceStore store)
    {
        return (Cluster) store.get(spec.getCluster());
    }
}
