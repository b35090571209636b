/*
 * Collects resource items in a set; match is true for any resource the set contains. In
 * ResourceStoreBuilder a match means the resource is skipped.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceFilter;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SimpleResourceFilter implements ResourceFilter<Resource> {

	Set<ResourceItem> filteredResources = new HashSet<>();

	public SimpleResourceFilter with(ResourceItem... items) {
		for (ResourceItem item : items) filteredResources.add(item);
		return this;
	}

	public SimpleResourceFilter with(Collection<? extends ResourceItem> items) {
		for (ResourceItem item : items) filteredResources.add(item);
		return this;
	}

	/**
	 * Adds the resources of the class that the store holds at call time; resources added to the
	 * store later are not covered.
	 */
	public SimpleResourceFilter with(ResourceStore store, Class<? extends Resource> rc) {
		return with(store.getAll(rc));
	}

	/**
	 * Repeats the per-class overload for every class registered in the store.
	 */
	public SimpleResourceFilter with(ResourceStore store) {
		for (Class<? extends Resource> rc : store.getResourceClasses())
			with(store, rc);
		return this;
	}


	@Override
	public boolean match(Resource t) {
		return filteredResources.contains(t);
	}

}
