/*
 * Store on top of AbstractKubernetesResourceStore whose constructors pass the id and either a
 * fabric8 Config or kubeconfig text up to the parent. Every store operation it overrides does
 * nothing or returns null, or false for delete, without touching any state.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;

import io.fabric8.kubernetes.client.Config;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

public class KubernetesConfigMapResourceStore extends AbstractKubernetesResourceStore {
    public KubernetesConfigMapResourceStore(String id, Config kubeConfig) {
        super(id, kubeConfig);
    }

    public KubernetesConfigMapResourceStore(String id, String kubeConfigContents) throws IOException {
        super(id, kubeConfigContents);
    }

    @Override
    public Class<? extends Resource> getResourceClass(String apiVersion, String kind) {
        return null;
    }

    @Override
    public Collection<Class<? extends Resource>> getResourceClasses() {
        return null;
    }

    @Override
    public void initialize(Class<?>... resourceClasses) {

    }

    @Override
    public void cleanup(Class<?>... resourceClasses) {

    }

    @Override
    public void registerResourceHandlers(Class<? extends Resource> resourceClass, ResourceHandler handlers) {

    }

    @Override
    public void unregisterResourceHandler(Class<? extends Resource> resourceClass, ResourceHandler handlers) {

    }

    @Override
    public <T extends Resource> T createOrReplace(Resource r) {
        return null;
    }

    @Override
    public <T extends Resource> T updateStatus(Resource r) {
        return null;
    }

    @Override
    public boolean delete(Class<? extends Resource> resourceClass, String namespace, String name) {
        return false;
    }

    @Override
    public <T extends Resource> T get(Class<? extends Resource> resourceClass, String namespace, String name) {
        return null;
    }

    @Override
    protected void registerResourceClass(Class<? extends Resource> resourceClass) {

    }

    @Override
    protected <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace, Map<String, String> labels) {
        return null;
    }
}
