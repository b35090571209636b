package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceStoreInitializer;

import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * This is the base class to implement a resource store initializer, which registers resource classes in a store
 *
 */
public abstract class ResourceStoreInitializerImpl implements ResourceStoreInitializer {

	@Setter
	@Getter
	boolean handlers = true;

	protected void registerResourceClasses(ResourceStore store, Class<?> ... codeStoreClasses) {
		// Compares against a snapshot of the classes registered before the call, so already known
		// classes are not registered again.
		Set<Class<?>> rcs = new HashSet<>(store.getResourceClasses());
		for (Class<?> c : codeStoreClasses) {
			if (!rcs.contains(c)) store.registerResourceClasses(c);
		}
	}

}
