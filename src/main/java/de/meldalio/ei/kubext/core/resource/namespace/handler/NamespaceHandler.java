/*
 * Creates or deletes the Kubernetes namespace that matches a Namespace resource, but only when its
 * spec marks it as managed. On update it finds the owning Cluster and uses a new cluster store for
 * remote clusters or the handler's own store otherwise. It then turns the resource into a
 * Kubernetes Namespace with Namespace2NamespaceTrafo, applies it, and stores the creation
 * timestamp in status. On delete it always builds a store through ClusterUtil and deletes the
 * namespace by its spec name.
 */
package de.meldalio.ei.kubext.core.resource.namespace.handler;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.cluster.api.resource.cluster.util.ClusterUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.kubext.api.resource.namespace.model.Namespace;
import de.meldalio.ei.kubext.core.foundation.KubernetesResourceHandler;
import de.meldalio.ei.kubext.core.resource.namespace.trafo.Namespace2NamespaceTrafo;

/**
 * Declares that this handler handles Namespace resources and reads Cluster resources.
 */
@ResourceUsages({
    @ResourceUsage(value = Namespace.class, type = ResourceUsageType.handle)
  , @ResourceUsage(Cluster.class)
})
public class NamespaceHandler extends KubernetesResourceHandler<Namespace> {
    
    @Override
    protected void internalResourceUpdated(final Namespace n) {
        try {
            // Unmanaged namespaces are skipped entirely, so status is not touched for them.
            if (n.getSpec().isManaged()) {
                Cluster c = n.getCluster(getStore());
                ResourceStore clusterStore = c.isRemote() ? ClusterUtil.createStore(c) : getStore();
                // The trafo is bound to the same store that the result is applied to.
                Namespace2NamespaceTrafo as2a = (Namespace2NamespaceTrafo) new Namespace2NamespaceTrafo().withStore(clusterStore);
                // The transform is passed as a supplier, so applyNamespace decides when it runs,
                // and the status is passed in with it.
                io.fabric8.kubernetes.api.model.Namespace _n = applyNamespace(clusterStore, n.getStatus(), () -> as2a.transform(n));
                // A null result leaves namespaceCreated at its previous value.
                if (_n != null) {
                    n.getStatus().setNamespaceCreated(_n.getMetadata().getCreationTimestamp());                
                }
            }
        } catch (final Exception x) {
            throw x;
        }
    }

    @Override
    protected void internalResourceDeleted(final Namespace n) {
      try {
        if (n.getSpec().isManaged()) {
            Cluster c = n.getCluster(getStore());
            // Unlike the update path, this builds a store through ClusterUtil without checking
            // whether the cluster is remote.
            ResourceStore clusterStore = ClusterUtil.createStore(c);
            // Deletes by the spec name, which is the same name the trafo gives the Kubernetes
            // namespace.
            StoreUtil.deleteNamespace(clusterStore, n.getSpec().getName());                
        }
      } catch (final Exception x) {
        throw x;
      }
    }
}
