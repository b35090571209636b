/*
 * Holds the observed state of an ApiExposure: the active flag that ApiExposure.isActive uses
 * whenever a status exists, and the route references that ApiExposure returns as its hull items.
 */
package de.meldalio.ei.stargate.api.resource.apiexposure.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.gateway.api.resource.route.model.RouteRef;

import java.util.HashSet;
import java.util.Set;

/**
 * Status of {@link ApiExposure}.
 * 
 */
public class ApiExposureStatus extends ResourceStatusImpl {

	private boolean active;

	/**
	 * Starts empty so getHullItems can add every entry directly, unless setRoutes replaces it with
	 * null.
	 */
	private Set<RouteRef> routes = new HashSet<>();

	public void setActive(final boolean active) {
		this.active = active;
	}

	public void setRoutes(final Set<RouteRef> routes) {
		this.routes = routes;
	}

	public boolean isActive() {
		return active;
	}

	public Set<RouteRef> getRoutes() {
		return routes;
	}

}
