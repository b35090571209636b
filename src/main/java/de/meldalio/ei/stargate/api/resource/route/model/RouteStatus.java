/*
 * Observed state of a route: whether it is active, plus refs to the gateway-level routes made for
 * it.
 */
package de.meldalio.ei.stargate.api.resource.route.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import java.util.HashSet;
import java.util.Set;

public class RouteStatus extends ResourceStatusImpl {

	/**
	 * When a status exists, Route.isActive returns this flag instead of applying creation order.
	 */
	private boolean active;
	private de.meldalio.ei.gateway.api.resource.route.model.RouteRef realRoute;
	/**
	 * Starts empty so Route.getHullItems can add all entries without a null check. The gateway
	 * RouteRef is fully qualified because the stargate RouteRef in this package has the same
	 * simple name.
	 */
	private Set<de.meldalio.ei.gateway.api.resource.route.model.RouteRef> proxyRoutes = new HashSet<>();
	
	public void setActive(final boolean active) {
		this.active = active;
	}

	public void setRealRoute(final de.meldalio.ei.gateway.api.resource.route.model.RouteRef realRoute) {
		this.realRoute = realRoute;
	}

	public void setProxyRoutes(final Set<de.meldalio.ei.gateway.api.resource.route.model.RouteRef> proxyRoutes) {
		this.proxyRoutes = proxyRoutes;
	}

	public boolean isActive() {
		return active;
	}

	public de.meldalio.ei.gateway.api.resource.route.model.RouteRef getRealRoute() {
		return realRoute;
	}

	public Set<de.meldalio.ei.gateway.api.resource.route.model.RouteRef> getProxyRoutes() {
		return proxyRoutes;
	}
}
