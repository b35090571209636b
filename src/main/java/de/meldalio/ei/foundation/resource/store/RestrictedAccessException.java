/*
 * Unchecked exception for a denied action on a resource. It keeps the resource class, namespace,
 * name and action for callers to inspect, and builds its message from the same four values. The
 * message uses Util.msg placeholders in the order action, name, class and namespace.
 */
package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.utilities.Util;

public class RestrictedAccessException extends RuntimeException {
	private static final long serialVersionUID = 2471681724017105702L;
	
	private Class<? extends Resource> resourceClass;
	private String namespace;
	private String name;
	/**
	 * Unlike the other fields this one is package-private, so code in this package can read it
	 * directly.
	 */
	ResourceAction action;
	
	public RestrictedAccessException(Class<? extends Resource> resourceClass, String namespace, String name, ResourceAction action) {
		super(Util.msg("#1-access to resource #2 of type #3 in namespace #4 is restricted", 
				action, name, resourceClass, namespace));
		this.resourceClass =resourceClass;
		this.namespace = namespace;
		this.name = name;
		this.action = action;
	}
	
	public Class<? extends Resource> getResourceClass() {
		return resourceClass;
	}
	
	public String getNamespace() {
		return namespace;
	}
	
	public String getName() {
		return name;
	}
	
	public ResourceAction getAction() {
		return action;
	}

	
	
}
