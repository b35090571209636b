/*
 * Builds Kubernetes-backed resource stores of type IcpKubernetes for identity resources,
 * optionally limited to one namespace. The static createStore first builds a ResourceStoreConfig
 * with the namespace stored in its data and hands it to the instance createStore. That method
 * builds the base store, registers IdentityApi.CLASSES, and wraps the store in a
 * FilteringResourceStore when the namespace is not empty.
 */
package de.meldalio.ei.identity.api.store;

import de.meldalio.ei.foundation.resource.roof.resourcestoreconfig.model.ResourceStoreConfig;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.FilteringResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStoreFactory;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.identity.api.IdentityApi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdentityKubernetesResourceStoreFactory extends KubernetesResourceStoreFactory
{
	private static final Logger log = LoggerFactory.getLogger(IdentityKubernetesResourceStoreFactory.class);

	final static String TYPE = "IcpKubernetes";
	final static String NAMESPACE = "namespace";





	@Override
	protected String getType()
	{
		return TYPE;
	}





	public static ResourceStore createStore(String name, String token, String namespace)
	{
		ResourceStoreConfig c = createStoreConfig(name, token, namespace);
		return new IdentityKubernetesResourceStoreFactory().createStore(c);
	}





	public static ResourceStoreConfig createStoreConfig(String name, String token, String namespace)
	{
		ResourceStoreConfig c = KubernetesResourceStoreFactory.createStoreConfig(name, token, ResourceStoreConfig.HANDLINGSTRATEGY_NONE);
		c.getSpec().setType(TYPE);
		// The instance createStore reads the namespace back under this same key.
		c.getSpec().addData(NAMESPACE, namespace);
		return c;
	}





	@Override
	public ResourceStore createStore(ResourceStoreConfig config)
	{
		ResourceStore store = super.createStore(config);
		String namespace = getData(config, NAMESPACE, null);
		log.info("Namespace: " + namespace);
		store.registerResourceClasses(IdentityApi.CLASSES);
		// A null or empty namespace leaves the store unfiltered.
		if (StringUtil.isNotEmpty(namespace))
			store = new FilteringResourceStore(store).withNamespace(namespace);
		return store;
	}
}
