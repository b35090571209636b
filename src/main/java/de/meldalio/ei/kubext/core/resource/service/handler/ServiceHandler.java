/*
 * Turns a Service resource into a Kubernetes Deployment and Service, plus an Ingress when a host
 * is set, and deletes them when the resource is removed. Both paths first pick a namespace and a
 * store. By default these are the resource's own namespace and the handler's store. When the spec
 * names a Namespace resource, its spec name is used, or its resource name if that is empty. The
 * store is then built from the namespace token, or if that is empty from the token of its cluster.
 * Update runs one trafo for each object through apply and records references in status, while
 * delete removes each object by the resource's name through the store's Kubernetes client.
 */
package de.meldalio.ei.kubext.core.resource.service.handler;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.Targets;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStoreFactory;
import de.meldalio.ei.foundation.resource.store.k8s.Deployment;
import de.meldalio.ei.foundation.resource.store.k8s.DeploymentRef;
import de.meldalio.ei.foundation.resource.store.k8s.Ingress;
import de.meldalio.ei.foundation.resource.store.k8s.IngressRef;
import de.meldalio.ei.foundation.resource.store.k8s.ServiceRef;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.kubext.api.resource.namespace.model.Namespace;
import de.meldalio.ei.kubext.api.resource.service.model.Service;
import de.meldalio.ei.kubext.core.foundation.KubernetesResourceHandler;
import de.meldalio.ei.kubext.core.resource.service.trafo.Service2DeploymentTrafo;
import de.meldalio.ei.kubext.core.resource.service.trafo.Service2IngressTrafo;
import de.meldalio.ei.kubext.core.resource.service.trafo.Service2ServiceTrafo;

import io.fabric8.kubernetes.client.KubernetesClient;

/**
 * Declares Service as handled, the three Kubernetes kinds as managed, and Cluster as used.
 */
@ResourceUsages({
    @ResourceUsage(value = Service.class, type = ResourceUsageType.handle)
  , @ResourceUsage(value = de.meldalio.ei.foundation.resource.store.k8s.Service.class, type = ResourceUsageType.manage)
  , @ResourceUsage(value = Ingress.class, type = ResourceUsageType.manage)
  , @ResourceUsage(value = Deployment.class, type = ResourceUsageType.manage)
  , @ResourceUsage(Cluster.class)
})
public class ServiceHandler extends KubernetesResourceHandler<Service> {

    @Override
    protected void fillTargets(Targets t, Service resource) {
        // All three target kinds are registered even when no host is set and no Ingress is
        // produced.
        t.add(Ingress.class, de.meldalio.ei.foundation.resource.store.k8s.Service.class, Deployment.class);
    }

    @Override
    protected void internalResourceUpdated(final Service s) {
        try {
            ResourceStore store = getStore();
            String  namespace = s.getNamespace();

            // With no spec namespace, the resource's own namespace and the handler's store stay in
            // use.
            if (s.getSpec().getNamespace() != null) {
                // ensure resolves the referenced Namespace resource under the "namespace" key, and
                // the result is cast to Namespace.
                Namespace ns = (Namespace) s.ensure("namespace", s.getSpec().getNamespace(), getStore());
                namespace = StringUtil.ensure(ns.getSpec().getName(), ns.getName());

                // A namespace token takes precedence: if the namespace has a token, the cluster is
                // never looked at, and the store is named after the namespace spec name.
                if (StringUtil.isNotEmpty(ns.getSpec().getToken())) {
                    store = new KubernetesResourceStoreFactory().createStore(ns.getSpec().getName(), ns.getSpec().getToken());
                }
                else if (ns.getSpec().getCluster() != null) {
                    Cluster c = (Cluster) ns.ensure("cluster", ns.getSpec().getCluster(), getStore());

                    // If the cluster has no token either, the handler's store is kept.
                    if (StringUtil.isNotEmpty(c.getSpec().getToken())) {
                        store = new KubernetesResourceStoreFactory().createStore(c.getSpec().getName(), c.getSpec().getToken());
                    }
                }
            }

            // Deployment
            Service2DeploymentTrafo s2d = (Service2DeploymentTrafo) 
                new Service2DeploymentTrafo(s, namespace).withStore(store);
            de.meldalio.ei.foundation.resource.store.k8s.Deployment _d = 
                apply(store, s.getStatus(), () -> s2d.transform());
            // Status keeps a DeploymentRef built from the applied object and not the object
            // itself.
            s.getStatus().setDeployment((DeploymentRef) new DeploymentRef().with(_d));

            // Service
            Service2ServiceTrafo s2s = (Service2ServiceTrafo) 
                new Service2ServiceTrafo(s, namespace).withStore(store);
            de.meldalio.ei.foundation.resource.store.k8s.Service _s = 
                apply(store, s.getStatus(), () -> s2s.transform());
            // The Service is applied after the Deployment, and both use the same namespace and
            // store.
            s.getStatus().setService((ServiceRef) new ServiceRef().with(_s));
            
            // Ingress
            if (StringUtil.isNotEmpty(s.getSpec().getHost())) {
                Service2IngressTrafo s2i =  (Service2IngressTrafo) 
                    new Service2IngressTrafo(s, namespace).withStore(store);
                de.meldalio.ei.foundation.resource.store.k8s.Ingress _i = 
                    apply(store, s.getStatus(), () -> s2i.transform());
                s.getStatus().setIngress((IngressRef) new IngressRef().with(_i));
            }
        } catch (final Exception x) {
            throw x;
        }
    }

    @Override
    protected void internalResourceDeleted(final Service s) {
        try {
            // Deletes use the namespace and the token store chosen as on update. Ingress is
            // deleted only when a host is set, matching the update path.
            ResourceStore store = getStore();
            String  namespace = s.getNamespace();

            if (s.getSpec().getNamespace() != null) {
                Namespace ns = (Namespace) s.ensure("namespace", s.getSpec().getNamespace(), getStore());
                namespace = StringUtil.ensure(ns.getSpec().getName(), ns.getName());

                if (StringUtil.isNotEmpty(ns.getSpec().getToken())) {
                    store = new KubernetesResourceStoreFactory().createStore(ns.getSpec().getName(), ns.getSpec().getToken());
                }
                else if (ns.getSpec().getCluster() != null) {
                    Cluster c = (Cluster) ns.ensure("cluster", ns.getSpec().getCluster(), getStore());

                    if (StringUtil.isNotEmpty(c.getSpec().getToken())) {
                        store = new KubernetesResourceStoreFactory().createStore(c.getSpec().getName(), c.getSpec().getToken());
                    }
                }
            }
            // Deletions use the fabric8 client of the chosen store directly instead of going
            // through trafos, so the store must be one that KubernetesUtil can unwrap.
            KubernetesClient client = KubernetesUtil.getKubernetesStore(store).getClient();

            if (StringUtil.isNotEmpty(s.getSpec().getHost())) {
                // The Ingress is deleted first, and only when a host is set.
                client.network().v1()
                .ingresses()
                .inNamespace(namespace)
                .withName(s.getName())
                .delete();
            }

            // Delete service
            client.services()
            .inNamespace(namespace)
            .withName(s.getName())
            .delete();

            // Delete deployment
            client.apps().deployments()
            .inNamespace(namespace)
            .withName(s.getName())
            .delete();
        } catch (final Exception x) {
            throw x;
        }
    }
}
