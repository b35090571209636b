/*
 * Resource change set whose initial entries are registered with a SourceLabel built from a given
 * resource. Callers can pass an optional namespace.
 */
package de.meldalio.ei.spectre.api.foundation;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceChangeSet;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.SourceLabel;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

/**
 * Change set that labels the initial resources with the source resource they are derived from.
 */
public class ChangeSet<R extends ResourceImpl> extends ResourceChangeSet<R> {

	public ChangeSet(ResourceStore store, Class<? extends Resource> resourceClass) {
		super(store, resourceClass);
	}


	public void addInitial(String namespace, Resource r) {
		super.addInitial(namespace, new SourceLabel(r), null);
	}

	/**
	 * This overload is the same as the namespaced form but passes a null namespace. Both overloads
	 * pass null as the third argument to the base addInitial.
	 */
	public void addInitial(Resource r) {
		super.addInitial(null, new SourceLabel(r), null);
	}

}
