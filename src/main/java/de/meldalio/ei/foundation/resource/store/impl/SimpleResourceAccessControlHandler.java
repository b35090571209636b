/*
 * Grants access only when both the resource class and the action are in their sets; namespace and
 * name are ignored. Both sets start empty, so every request is denied until callers fill them
 * through the getters.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceAccessControlHandler;
import de.meldalio.ei.foundation.resource.store.ResourceAction;

import java.util.HashSet;
import java.util.Set;

import lombok.Getter;

public class SimpleResourceAccessControlHandler implements ResourceAccessControlHandler {

	@Getter
	private Set<Class<? extends Resource>> allowedClasses = new HashSet<>();

	@Getter
	private Set<ResourceAction> allowedActions = new HashSet<>();

	@Override
	public boolean hasAccess(Class<? extends Resource> resourceClass, String namespace, String name, ResourceAction action) {
		return allowedClasses.contains(resourceClass) && allowedActions.contains(action);
	}

}
