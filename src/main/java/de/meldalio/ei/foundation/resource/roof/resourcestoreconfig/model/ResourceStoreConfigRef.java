/*
 * Reference type bound to ResourceStoreConfig, used by the spec to point at other store
 * configurations.
 */
package de.meldalio.ei.foundation.resource.roof.resourcestoreconfig.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ResourceStoreConfigRef extends ResourceRef {
	public ResourceStoreConfigRef() {
		super(ResourceStoreConfig.class);
	}
}
