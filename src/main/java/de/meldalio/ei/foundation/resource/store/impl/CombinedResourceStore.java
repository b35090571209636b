/*
 * Fans registration calls out to every wrapped ResourceStore, while every read, write, namespace
 * operation and delete shown here goes to the first store only. Handler and resource-class
 * registrations reach all stores in array order, so each one can react to them. Stores after the
 * first are never queried through this class. Operations not overridden here fall through to
 * DummyResourceStore.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceFilter;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;

import io.fabric8.kubernetes.api.model.Namespace;

import java.util.Collection;
import java.util.Map;

public class CombinedResourceStore extends DummyResourceStore {
	/**
	 * Kept exactly as passed to the constructor. Index 0 is the store that answers all queries and
	 * writes, and an empty array makes each such call throw ArrayIndexOutOfBoundsException.
	 */
	private ResourceStore[] stores;

	public CombinedResourceStore(ResourceStore... stores) {
		this.stores = stores;
	}
	
	@Override
	public void registerResourceClasses(Class<?>... resourceClasses) {
		// Each store gets the same varargs array, in array order. An exception from one store
		// stops the loop and leaves later stores unregistered.
		for (ResourceStore store: stores) {
			store.registerResourceClasses(resourceClasses);
		}
	}
	
	@Override
	public void registerResourceHandlers(Class<? extends Resource> resourceClass, ResourceHandler handlers) {
		for (ResourceStore store: stores) {
			store.registerResourceHandlers(resourceClass, handlers);
		}
	}
	
	@Override
	public void unregisterResourceHandler(Class<? extends Resource> resourceClass, ResourceHandler handlers) {
		for (ResourceStore store: stores) {
			store.unregisterResourceHandler(resourceClass, handlers);
		}
	}
	
	// gets

	@Override
	public <T extends Resource> T get(Class<? extends Resource> resourceClass, String namespace, String name) {
		// Only the first store is consulted, even if a later store holds the resource.
		return stores[0].get(resourceClass, namespace, name);
	}
	
	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass) {
		return stores[0].getAll(resourceClass);
	}
	
	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, ResourceFilter<T> filter) {
		return stores[0].getAll(resourceClass, filter);
	}
	
	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace) {
		return stores[0].getAll(resourceClass, namespace);
	}
	
	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace, Map<String, String> labels, ResourceFilter<T> filter) {
		return stores[0].getAll(resourceClass, namespace, labels, filter);
	}
	
	// namespaces
	
	@Override
	public Collection<Namespace> getAllNamespaces() {
		return stores[0].getAllNamespaces();
	}

	@Override
	public Collection<Namespace> getAllNamespaces(Map<String, String> labels) {
		return stores[0].getAllNamespaces(labels);
	}
	
	@Override
	public Namespace createOrReplace(Namespace namespace) {
		// Writes go to the first store alone, so the other stores never receive the namespace.
		return stores[0].createOrReplace(namespace);
	}

	@Override
	public <T extends Resource> T createOrReplace(Resource r) {
		return stores[0].createOrReplace(r);
	}
	
	@Override
	public Namespace get(Namespace namespace) {
		return stores[0].get(namespace);
	}

	@Override
	public <T extends Resource> T get(ResourceItem ri) {
		return stores[0].get(ri);
	}

	@Override
	public Namespace getNamespace(String namespace) {
		return stores[0].getNamespace(namespace);
	}
	
	@Override
	public boolean delete(Class<? extends Resource> resourceClass, String namespace, String name) {
		return stores[0].delete(resourceClass, namespace, name);
	}

	@Override
	public void delete(Namespace namespace) {
		stores[0].delete(namespace);
	}

	@Override
	public boolean delete(ResourceItem ri) {
		return stores[0].delete(ri);
	}

	/**
	 * Returns the internal array itself, so replacing an element through it changes which store
	 * answers queries.
	 */
	public ResourceStore[] getStores() {
		return stores;
	}
	

}
