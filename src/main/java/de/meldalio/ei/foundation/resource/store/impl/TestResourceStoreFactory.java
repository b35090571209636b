/*
 * A ResourceStoreFactory for tests. It installs an initializer that registers no handlers and only
 * the foundation resource classes, then registers factories for file, Kubernetes and aggregated
 * stores.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.roof.FoundationResource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceStoreFactory;
import de.meldalio.ei.foundation.resource.store.ResourceStoreInitializer;

public class TestResourceStoreFactory extends ResourceStoreFactory
{
	public TestResourceStoreFactory(ResourceStore configStore)
	{
		withInitializer (new ResourceStoreInitializer()
		{
			@Override public void setHandlers (boolean doIt) {}
			@Override public void registerResourceHandlers (ResourceStore store) {}
			// This is the only initializer step that does anything: each store it prepares gets
			// FoundationResource.CLASSES and no handlers.
			@Override public void registerResourceClasses (ResourceStore store) {store.registerResourceClasses (FoundationResource.CLASSES);}
		});
		
		registerFactory (new FileResourceStoreFactory());
		registerFactory (new KubernetesResourceStoreFactory());
		// The aggregated factory gets this factory itself, after the file and Kubernetes factories
		// are already registered.
		registerFactory (new AggregatedResourceStoreFactory (configStore, this));
	}
}
