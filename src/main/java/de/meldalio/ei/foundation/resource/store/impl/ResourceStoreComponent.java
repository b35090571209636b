/*
 * Holds the ResourceStore for a Component subclass, set by the chained withStore. Until that call
 * it is null, and getStore and getKubernetesStore work on null. The helpers pass their work to
 * ResourceUtil and to KubernetesUtil with the held store.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.utilities.Component;

/**
 * This is the base class for components working on a resource store
 *
 */
public abstract class ResourceStoreComponent extends Component {

	private ResourceStore store;

	@SuppressWarnings("unchecked")
	public <T extends ResourceStoreComponent> T withStore(ResourceStore store) {
		this.store = store;
		return (T)this;
	}

	protected static String adjustResourceName(String name) {
		return ResourceUtil.adjustResourceName(name);
	}

	protected KubernetesResourceStore getKubernetesStore() {
		return KubernetesUtil.getKubernetesStore(this.store);
	}

	public ResourceStore getStore() {
		return this.store;
	}

}
