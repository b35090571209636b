/*
 * Represents an application's subscription to an API as a Kubernetes custom resource. The spec
 * names the application, the API base path and an optional security override, and the status holds
 * refs to objects made for the subscription. Subscriptions are found by a label derived from the
 * base path through Api.buildName: adjustLabels keeps that label tied to the spec, and getAll and
 * get query the store with it while skipping deleted items. getHullItems passes the status's route
 * permission to the base class, and getEndpointUrl joins the zone gateway's base URL with the base
 * path.
 */
package de.meldalio.ei.stargate.api.resource.apisubscription.model;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.approval.api.resource.approval.model.Approval;
import de.meldalio.ei.approval.api.resource.approval.util.ApprovalUtil;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.stargate.api.foundation.ZoneLegacyResource;
import de.meldalio.ei.stargate.api.resource.api.model.Api;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Kubernetes custom resource in group acp.ei.meldalio.de, version v1, registered through the
 * fabric8 annotations.
 */
@Group("acp.ei.meldalio.de")
@Version("v1")
public class ApiSubscription extends ZoneLegacyResource {

	/**
	 * Starts as an empty spec so spec getters work before setSpec is called; status stays null
	 * until set, which getHullItems checks for.
	 */
	private ApiSubscriptionSpec spec = new ApiSubscriptionSpec();
	private ApiSubscriptionStatus status;

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new ApiSubscriptionStatus();
	}
	
	public static String buildApiLabelName() {
		return buildLabelName("api");
	}
	
	@Override
	public boolean adjustLabels() {
		// Keeps the api label tied to the current spec base path, the same source getAll builds
		// its label filter from.
		return adjustLabel(buildApiLabelName(), Api.buildName(spec.getApiBasePath()));
	}

	private static Map<String, String> buildLabels(String apiBasePath) {
		Map<String, String> ls = new HashMap<>();
		ls.put(buildApiLabelName(), buildLabelValue(Api.buildName(apiBasePath)));

		return ls;
	}

	public Api getApi(ResourceStore store, boolean enforce) {
		return Api.get(store, spec.getApiBasePath(), enforce);
	}
	
	public Application getApplication(ResourceStore store, boolean enforce) {
		return (Application) get("application", store, enforce);
	}
	
	public Approval getApproval(ResourceStore store, boolean enforce) {
		Approval a = ApprovalUtil.getApproval(store, this);
		
		// A missing approval is an error only when enforce is set; otherwise null is returned.
		if (a == null && enforce)
			throw Util.throwx("Approval for #1 not found", this);
		
		return a;
	}
	
	@Override
	protected Collection<ResourceItem> getHullItems(ResourceStore store) {
		Collection<ResourceItem> his = new HashSet<>();
		
		// Only the route permission counts here; the set is empty when status or that ref is null.
		if (status != null && status.getRoutePermission() != null)
			his.add(status.getRoutePermission());
		
		return his;
	}	
	
	public static Collection<ApiSubscription> getAll(ResourceStore store, String apiBasePath) {
		// No namespace is passed, so matching rests on the label and the not-deleted predicate.
		return store.getAll(ApiSubscription.class, null, buildLabels(apiBasePath), as -> !as.isDeleted());
	}
	
	public static ApiSubscription get(ResourceStore store, String apiBasePath, boolean enforce) {
		Collection<ApiSubscription> as = getAll(store, apiBasePath);
		
		return ResourceUtil.get(as, ApiSubscription.class, apiBasePath, enforce);
	}
	
	public String getEndpointUrl(ResourceStore store) {
		Zone zone = getZone(store);
		
		// This is plain concatenation with no separator added, so the slash between base URL and
		// path must come from one of the two parts.
		return zone.getSpec().getGateway().getApiBaseUrl() + getSpec().getApiBasePath();
	}
	
	@Override
	public String getBasePath(ResourceStore store) {
		return spec.getApiBasePath();
	}
	
	@Override
	public String getApplication(ResourceStore store) {
		return spec.getApplication().getName();
	}
	
	public static Collection<ApiSubscription> getSubscriptions(ResourceStore store, Application a) {
		// Keeps every subscription whose spec application ref Application.isSame matches; the
		// overload below also narrows by namespace and labels.
		return store.getAll(ApiSubscription.class, (as) -> a.isSame(as.getSpec().getApplication()));
	}
	
	public static Collection<ApiSubscription> getSubscriptions(ResourceStore store, Application a, String ns, Map<String, String> labels) {
		return store.getAll(ApiSubscription.class, ns, labels, (as) -> a.isSame(as.getSpec().getApplication()));
	}

	public void setSpec(final ApiSubscriptionSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final ApiSubscriptionStatus status) {
		this.status = status;
	}

	@Override
	public ApiSubscriptionSpec getSpec() {
		return spec;
	}

	@Override
	public ApiSubscriptionStatus getStatus() {
		return status;
	}
	
}
