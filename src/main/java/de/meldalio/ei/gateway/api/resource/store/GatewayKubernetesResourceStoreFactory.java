/*
 * Builds Kubernetes-backed resource stores of type "GcpKubernetes". createStoreConfig takes a base
 * config with handling strategy none, sets the type and records the namespace under the
 * "namespace" data key. createStore(config) builds the parent store and registers
 * GatewayApi.CLASSES on it. When the namespace is non-empty, it wraps the store in a
 * namespace-filtering store. The static createStore(name, token, namespace) chains the two.
 */
package de.meldalio.ei.gateway.api.resource.store;

import de.meldalio.ei.foundation.resource.roof.resourcestoreconfig.model.ResourceStoreConfig;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.FilteringResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStoreFactory;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.gateway.api.GatewayApi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GatewayKubernetesResourceStoreFactory extends KubernetesResourceStoreFactory {

    private static final Logger log         = LoggerFactory.getLogger(GatewayKubernetesResourceStoreFactory.class);

    /**
     * Returned by getType and written into each config built here, so the two stay equal.
     */
    static final String         TYPE        = "GcpKubernetes";
    /**
     * Data key under which the namespace travels inside the config.
     */
    static final String         NAMESPACE   = "namespace";

    @Override
    protected String getType() {
        return TYPE;
    }

    public static ResourceStore createStore(String name, String token, String namespace) {

        ResourceStoreConfig c = createStoreConfig(name, token, namespace);
        return new GatewayKubernetesResourceStoreFactory().createStore(c);
    }

    public static ResourceStoreConfig createStoreConfig(String name, String token, String namespace) {

        // The parent builds the config first, then the type is overwritten with this factory's
        // type.
        ResourceStoreConfig c = KubernetesResourceStoreFactory.createStoreConfig(name, token, ResourceStoreConfig.HANDLINGSTRATEGY_NONE);
        c.getSpec().setType(TYPE);
        c.getSpec().addData(NAMESPACE, namespace);

        return c;
    }

    @Override
    public ResourceStore createStore(ResourceStoreConfig config) {

        ResourceStore store = super.createStore(config);

        // Yields null when the config carries no namespace entry.
        String namespace = getData(config, NAMESPACE, null);
        log.info("Namespace: " + namespace);

        // Classes are registered on the unfiltered store before any wrapping.
        store.registerResourceClasses(GatewayApi.CLASSES);

        // A null or empty namespace returns the store unfiltered. For example, namespace "team-a"
        // gives a store limited to "team-a", while "" gives every namespace.
        if (StringUtil.isNotEmpty(namespace)) {
            store = new FilteringResourceStore(store).withNamespace(namespace);
        }

        return store;
    }
}
