/*
 * Models a gateway route for one path as a Kubernetes custom resource. Routes are labelled by a
 * name derived from the path, and several non-deleted routes may share that label. isActive
 * decides which one counts: it prefers the status flag and otherwise takes the first route in
 * getAll's creation-time ordering. get returns the single active route through ResourceUtil.get,
 * and getHullItems exposes the gateway-level real and proxy route refs from status.
 */
package de.meldalio.ei.stargate.api.resource.route.model;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.foundation.resource.store.ResourceCreationTimeComparator;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.stargate.api.foundation.ZoneResource;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Kubernetes custom resource in group stargate.ei.meldalio.de, version v1.
 */
@Group("stargate.ei.meldalio.de")
@Version("v1")
public class Route extends ZoneResource {

	private RouteSpec spec = new RouteSpec();
	private RouteStatus status;

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new RouteStatus();
	}
	
	/*
	 * name
	 */
	
	public static String buildLabelName() {
		return buildLabelName("path");
	}
	
	public static String buildName(String basePath) {
		// Whatever Util.stripPath returns has each '/' turned into '-' and is lower-cased, so a
		// stripped 'Foo/V1' becomes 'foo-v1'.
		return Util.stripPath(basePath).replaceAll("/", "-").toLowerCase();
	}
	
	@Override
	public boolean adjustLabels() {
		return adjustLabel(buildLabelName(), buildName(spec.getPath()));
	}

	public static Map<String, String> buildLabels(String path) {
		Map<String, String> ls = new HashMap<>();
		ls.put(buildLabelName(), buildLabelValue(buildName(path)));

		return ls;
	}
	
	/*
	 * functional
	 */
	
	public Application getApplication(ResourceStore store, boolean enforce) {
		return (Application) get("application", store, enforce);
	}
	
	@Override
	protected Collection<ResourceItem> getHullItems(ResourceStore store) {
		Collection<ResourceItem> his = new HashSet<>();
		
		if (status != null) {
			// Both the real and the proxy gateway routes belong to the hull; with no status the
			// set is empty.
			his.add(status.getRealRoute());
			his.addAll(status.getProxyRoutes());
		}
		
		return his;
	}	
	
	public boolean isActive(ResourceStore store) {
		try {
			if (isDeleted())
				return false;
			
			// A status flag, when present, overrides the creation-order rule below.
			if (status != null)
				return status.isActive();
			
			List<Route> aes = getAll(store, spec.getPath());
			
			// With no status, only the first route in creation-time order is active; an empty list
			// makes get(0) throw, which the catch below rethrows wrapped.
			return isSame(aes.get(0));
		} catch (Exception e) {
			throw Util.throwx(e, "can't get check whether Route #1 is active", this);
		}
	}
		
	public static List<Route> getAll(ResourceStore store, String path) {
		List<Route> aes = new ArrayList<>(store.getAll(Route.class, null, buildLabels(path), ae -> !ae.isDeleted()));
		
		// Sorting gives isActive a stable first element among routes that share the path.
		aes.sort(new ResourceCreationTimeComparator());
		
		return aes;
	}
	
	public static Collection<Route> getActive(ResourceStore store, String path) {
		// Each candidate's isActive may run getAll again when that candidate has no status.
		return store.getAll(Route.class, null, buildLabels(path), ae -> !ae.isDeleted() && ae.isActive(store));
	}
	
	public static Route get(ResourceStore store, String path, boolean enforce) {
		Collection<Route> as = getActive(store, path);
		
		return ResourceUtil.get(as, Route.class, path, enforce);
	}

	public void setSpec(final RouteSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final RouteStatus status) {
		this.status = status;
	}

	@Override
	public RouteSpec getSpec() {
		return spec;
	}

	@Override
	public RouteStatus getStatus() {
		return status;
	}
}
