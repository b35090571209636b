/*
 * Routes resource operations across a primary store and any number of secondary stores. The
 * primary, held in the inherited store field, is also a member of resourceStores. Lifecycle,
 * read-only and handler calls are broadcast over that set, while namespace operations go to the
 * primary alone. Single-resource calls use the primary if it handles the class, then a store
 * mapped for that class and namespace by addStore(store, namespace), and throw otherwise.
 * Class-wide queries merge results from the primary and every set member handling the class into
 * one HashSet.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceFilter;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

import io.fabric8.kubernetes.api.model.Namespace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComposedResourceStore extends DecoratedResourceStore implements ResourceStore {
	private static final Logger log = LoggerFactory.getLogger(ComposedResourceStore.class);
	/**
	 * Every store known to this object, primary included. HashSet iteration order is unspecified,
	 * so the order in which stores are broadcast to or searched is not fixed.
	 */
	private Set<ResourceStore> resourceStores = new HashSet<>();
	/**
	 * Routing table for single-resource calls, from resource class to namespace to the store that
	 * serves it. It is filled only by addStore(store, namespace).
	 */
	private Map<Class<? extends Resource>, Map<String, ResourceStore>> resourceClass2namespace2store = new HashMap<>();

	public ComposedResourceStore(ResourceStore store) {
		super(store);
		resourceStores.add(store);
	}
	
	public Collection<ResourceStore> getStores() {
		return new ArrayList<>(resourceStores);
	}
	
	/**
	 * Adds the store to the broadcast set only. It then takes part in class-wide queries but never
	 * receives single-resource or namespaced calls.
	 */
	public void addStore(ResourceStore store) {
		resourceStores.add(store);
	}

	public void addStore(ResourceStore store, String namespace) {
		try {
			resourceStores.add(store);
			// The store's resource classes are read once, at this point, so classes it registers
			// later are not mapped. A second store added for the same class and namespace replaces
			// the first in the map, but both stay in the set.
			for (Class<? extends Resource> rc : store.getResourceClasses()) {
				Map<String, ResourceStore> ns2s = resourceClass2namespace2store.get(rc);
				if (ns2s == null) {
					ns2s = new HashMap<>();
					resourceClass2namespace2store.put(rc, ns2s);
				}
				ns2s.put(namespace, store);
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't add store #1 for namespace #2", store, namespace);
		}
	}

	private ResourceStore getStore(Class<? extends Resource> resourceClass, String namespace) {
		Map<String, ResourceStore> ns2s = resourceClass2namespace2store.get(resourceClass);
		if (ns2s == null) return null;
		return ns2s.get(namespace);
	}
	
	private Collection<ResourceStore> getStores(Class<? extends Resource> resourceClass) {
		List<ResourceStore> rss = new ArrayList<>();
		for (ResourceStore rs : resourceStores) {
			// Unlike the routing table, this check uses each store's current classes, so stores
			// added without a namespace are found too.
			if (rs.getResourceClasses().contains(resourceClass)) {
				rss.add(rs);
			}
		}
		return rss;
	}
	
	private Collection<ResourceStore> getStores_old(Class<? extends Resource> resourceClass) {
		Map<String, ResourceStore> ns2s = resourceClass2namespace2store.get(resourceClass);
		if (ns2s == null) return new ArrayList<>();
		return ns2s.values();
	}
	
	@Override
	public String getId() {
		return store.getId();
	}

	@Override
	public String toString() {
		return "[" + this.getClass().getSimpleName() + "]{" + store.toString() +"}";
	}
	
	@Override
	public void setReadOnly(boolean readOnly) {
		// Read-only is set on every store, but isReadOnly reports only the primary's flag.
		for (ResourceStore s : resourceStores) {
			s.setReadOnly(readOnly);
		}
	}
	
	@Override
	public boolean isReadOnly() {
		return store.isReadOnly();
	}
	
	@Override
	public void registerResourceClasses(Class<?>... resourceClasses) {
		// Only the primary learns the new classes; secondary stores are not told.
		store.registerResourceClasses(resourceClasses);
	}
	
	@Override
	public Class<? extends Resource> getResourceClass(String apiVersion, String kind) {
		// Returns the first non-null match in set order. If two stores map the same apiVersion and
		// kind to different classes, which one wins is not fixed.
		for (ResourceStore rs : resourceStores) {
			Class<? extends Resource> rc = rs.getResourceClass(apiVersion, kind);
			if (rc != null) return rc;
		}
		return null;
	}
	
	@Override
	public Collection<Class<? extends Resource>> getResourceClasses() {
		Set<Class<? extends Resource>> rcs = new HashSet<>();
		for (ResourceStore rs : resourceStores) {
			rcs.addAll(rs.getResourceClasses());
		}
		return rcs;
	}
	
	@Override
	public void initialize(Class<?>... resourceClasses) {
		for (ResourceStore rs : resourceStores) {
			rs.initialize(resourceClasses);
		}
	}
	
	@Override
	public void cleanup(Class<?>... resourceClasses) {
		for (ResourceStore rs : resourceStores) {
			rs.cleanup(resourceClasses);
		}
	}
	
	@Override
	public void registerResourceHandlers(Class<? extends Resource> resourceClass, ResourceHandler handlers) {
		for (ResourceStore rs : resourceStores) {
			// Handlers go straight to each store handling the class, the primary included, without
			// the StoreUtil.ensureStoreInHandler step the base class performs.
			if (rs.getResourceClasses().contains(resourceClass)) {
				rs.registerResourceHandlers(resourceClass, handlers);
			}
		}
	}
	
	@Override
	public void unregisterResourceHandler(Class<? extends Resource> resourceClass, ResourceHandler handlers) {
		for (ResourceStore rs : resourceStores) {
			if (rs.getResourceClasses().contains(resourceClass)) {
				rs.unregisterResourceHandler(resourceClass, handlers);
			}
		}
	}
	
	// Namespaces
	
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

	// Resources
	
	@Override
	public <T extends Resource> T createOrReplace(Resource r) {
		// Checks r.getResourceClass() here, as the namespace lookup below also does.
		if (store.getResourceClasses().contains(r.getResourceClass())) {
			// A class the primary handles always goes to the primary, even if another store is
			// mapped for that class and namespace.
			return store.createOrReplace(r);
		}
		
		ResourceStore s = getStore(r.getResourceClass(), r.getNamespace());
		if (s != null) {
			return s.createOrReplace(r);
		}
		
		// Reached when neither the primary nor a namespace-mapped store handles the class. An
		// unmapped namespace for a secondary class also lands here.
		throw Util.throwx("No store found for Resource #1", r);
	}
	
	@Override
	public <T extends Resource> T updateStatus(Resource r) {
		if (store.getResourceClasses().contains(r.getResourceClass())) {
			return store.updateStatus(r);
		}
		
		ResourceStore s = getStore(r.getResourceClass(), r.getNamespace());
		if (s != null) {
			return s.updateStatus(r);
		}
		
		throw Util.throwx("No store found for Resource #1", r);
	}
	
	@Override
	public boolean delete(Class<? extends Resource> resourceClass, String namespace, String name) {
		if (store.getResourceClasses().contains(resourceClass)) {
			return store.delete(resourceClass, namespace, name);
		}

		ResourceStore s = getStore(resourceClass, namespace);
		if (s != null) {
			return s.delete(resourceClass, namespace, name);
		}
		
		throw Util.throwx("No store found for Resource #1 of class #2 in namespace #3", name, resourceClass, namespace);		
	}
	
	@Override
	public <T extends Resource> T get(Class<? extends Resource> resourceClass, String namespace, String name) {
		if (store.getResourceClasses().contains(resourceClass)) {
			return store.get(resourceClass, namespace, name);
		}
		
		ResourceStore s = getStore(resourceClass, namespace);
		if (s != null) {
			return s.get(resourceClass, namespace, name);
		}
		
		throw Util.throwx("No store found for Resource #1 of class #2 in namespace #3", name, resourceClass, namespace);
	}

	@Override
	public <T extends Resource> T get(ResourceItem ri) {
		Class<? extends Resource> rc = ri.getResourceClass();
		if (rc == null) {
			// With no class on the item, its apiVersion and kind are resolved across all stores.
			// The result is then routed through get(class, namespace, name) like any direct
			// lookup.
			rc = getResourceClass(ri.getApiVersionX(), ri.getKindX());
		}
		if (rc == null) {
			throw Util.throwx("No resource-class found for #1", ri);
		}
		
		return get(rc, ri.getNamespace(), ri.getName());
	}
	
	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass) {
		Set<T> rs = new HashSet<>();
		if (store.getResourceClasses().contains(resourceClass)) {
			// A failure from the primary here propagates, while failures in the loop below are
			// logged and skipped. The primary is also in the set, so it can be queried twice, and
			// the HashSet keeps equal results once.
			rs.addAll(store.getAll(resourceClass));
		}
		for (ResourceStore s : getStores(resourceClass)) {
			try {
				rs.addAll(s.getAll(resourceClass));
			} catch (Exception e) {
				error(log, e, "can't get all resources of class #1 from store #2", resourceClass, s);
			}
		}
		return rs;
	}
	
	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace) {
		// A namespace that StringUtil.isEmpty accepts widens the query to the class-wide overload,
		// which asks every store handling the class.
		if (StringUtil.isEmpty(namespace)) return getAll(resourceClass);
		
		Set<T> rs = new HashSet<>();
		if (store.getResourceClasses().contains(resourceClass)) {
			rs.addAll(store.getAll(resourceClass, namespace));
		}
		// With a namespace given, only the one store mapped for this class and namespace is added
		// to the primary's results.
		ResourceStore s = getStore(resourceClass, namespace);
		if (s != null) {
			rs.addAll(s.getAll(resourceClass, namespace));
		}
		return rs;
	}
	
	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, ResourceFilter<T> filter) {
		Set<T> rs = new HashSet<>();
		if (store.getResourceClasses().contains(resourceClass)) {
			rs.addAll(store.getAll(resourceClass, filter));
		}
		for (ResourceStore s : getStores(resourceClass)) {
			// There is no try/catch here, so one failing store aborts the whole query, unlike the
			// unfiltered getAll.
			rs.addAll(s.getAll(resourceClass, filter));
		}
		return rs;
	}
	
	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace, Map<String, String> labels, ResourceFilter<T> filter) {
		Set<T> rs = new HashSet<>();
		if (store.getResourceClasses().contains(resourceClass)) {
			rs.addAll(store.getAll(resourceClass, namespace, labels, filter));
		}
		// Without a namespace, every store handling the class is asked, with the primary again
		// among them. With a namespace, only the mapped store is asked.
		if (StringUtil.isEmpty(namespace)) {
			for (ResourceStore s : getStores(resourceClass)) {
				if (s.getResourceClasses().contains(resourceClass)) {
					rs.addAll(s.getAll(resourceClass, namespace, labels, filter));
				}
			}
		} else {
			ResourceStore s = getStore(resourceClass, namespace);
			if (s != null) {
				rs.addAll(s.getAll(resourceClass, namespace, labels, filter));
			}
		}
		return rs;
	}
}
