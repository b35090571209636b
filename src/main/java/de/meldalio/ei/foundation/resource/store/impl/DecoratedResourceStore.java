/*
 * Wraps another ResourceStore and forwards each call to it, giving subclasses one place to
 * override individual operations. Handler registration first hands this wrapper and the handler to
 * StoreUtil.ensureStoreInHandler before forwarding. The filter-only getAll goes through this
 * object's four-argument overload, so an override there covers both forms. The wrapped store is
 * fixed at construction and exposed through getStore.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceFilter;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.foundation.utilities.Component;

import io.fabric8.kubernetes.api.model.Namespace;

import java.util.Collection;
import java.util.Map;

public class DecoratedResourceStore extends Component implements ResourceStore {
	/**
	 * Protected so subclasses such as ComposedResourceStore can reach the wrapped store directly.
	 * A null store makes each forwarded call throw NullPointerException.
	 */
	protected ResourceStore store;

	public DecoratedResourceStore(ResourceStore store) {
		this.store = store;
	}
	
	@Override
	public String toString() {
		// Puts the decorator's class name around the wrapped store's text, for example
		// [DecoratedResourceStore]{...}. Nested decorators nest the brackets.
		return "[" + this.getClass().getSimpleName() + "]{" + store.toString() +"}";
	}
	
	@Override
	public String getId() {
		return store.getId();
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		store.setReadOnly(readOnly);
	}
	
	@Override
	public boolean isReadOnly() {
		return store.isReadOnly();
	}
	
	@Override
	public void registerResourceClasses(Class<?>... resourceClasses) {
		store.registerResourceClasses(resourceClasses);
	}

	@Override
	public Class<? extends Resource> getResourceClass(String apiVersion, String kind) {
		return store.getResourceClass(apiVersion, kind);
	}
	
	@Override
	public Collection<Class<? extends Resource>> getResourceClasses() {
		return store.getResourceClasses();
	}
	
	@Override
	public void initialize(Class<?>... resourceClasses) {
		store.initialize(resourceClasses);
	}

	@Override
	public void cleanup(Class<?>... resourceClasses) {
		store.cleanup(resourceClasses);
	}

	@Override
	public void registerResourceHandlers(Class<? extends Resource> resourceClass, ResourceHandler handler) {
		// Runs before delegation and passes this decorator rather than the wrapped store. Handlers
		// registered on the wrapped store directly skip this step.
		StoreUtil.ensureStoreInHandler(this, handler);
		store.registerResourceHandlers(resourceClass, handler);
	}

	@Override
	public void registerResourceHandlers(Class<? extends Resource> resourceClass, String namespace, String name, Map<String, String> labels, String resourceVersion, ResourceHandler handler) {
		StoreUtil.ensureStoreInHandler(this, handler);
		store.registerResourceHandlers(resourceClass, namespace, name, labels, resourceVersion, handler);
		
	}

	@Override
	public void unregisterResourceHandler(Class<? extends Resource> resourceClass, ResourceHandler handlers) {
		// Unregistering skips ensureStoreInHandler and goes straight to the wrapped store.
		store.unregisterResourceHandler(resourceClass, handlers);
	}

	@Override
	public Namespace createOrReplace(Namespace namespace) {
		return store.createOrReplace(namespace);
	}
	
	@Override
	public Namespace get(Namespace namespace) {
		return store.get(namespace);
	}
	
	@Override
	public Namespace getNamespace(String namespace) {
		return store.getNamespace(namespace);
	}
	
	@Override
	public Collection<Namespace> getAllNamespaces() {
		return store.getAllNamespaces();
	}

	@Override
	public Collection<Namespace> getAllNamespaces(Map<String, String> labels) {
		return store.getAllNamespaces(labels);
	}
	
	@Override
	public void delete(Namespace namespace) {
		store.delete(namespace);
	}

	@Override
	public <T extends Resource> T createOrReplace(Resource r) {
		return store.createOrReplace(r);
	}

	@Override
	public <T extends Resource> T updateStatus(Resource r) {
		return store.updateStatus(r);

	}

	@Override
	public boolean delete(Class<? extends Resource> resourceClass, String namespace, String name) {
		return store.delete(resourceClass, namespace, name);
	}
	
	@Override
	public boolean delete(ResourceItem ri) {
		// Item-based deletes go straight to the wrapped store. ComposedResourceStore does not
		// override this method, so there it reaches only the primary.
		return store.delete(ri);
	}

	@Override
	public <T extends Resource> T get(Class<? extends Resource> resourceClass, String namespace, String name) {
		return store.get(resourceClass, namespace, name);
	}
	
	@Override
	public <T extends Resource> T get(ResourceItem ri) {
		return store.get(ri);
	}


	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass) {
		return store.getAll(resourceClass);
	}
	
	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace) {
		return store.getAll(resourceClass, namespace);
	}

	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, ResourceFilter<T> filter) {
		// Calls this object's four-argument getAll with null namespace and labels, not the wrapped
		// store's two-argument form. A subclass overriding the four-argument form therefore also
		// sees these queries; ComposedResourceStore overrides this overload itself.
		return getAll(resourceClass, null, null, filter);
	}
	
	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace, Map<String, String> labels, ResourceFilter<T> filter) {
		return store.getAll(resourceClass, namespace, labels, filter);
	}

	/**
	 * Returns the wrapped store itself, not a copy.
	 */
	public ResourceStore getStore() {
		return store;
	}
}
