/*
 * Observed state of an API subscription, holding refs to the approval, the route permission and
 * the consumer upstream OAuth and basic-auth objects. All refs start null and are set by callers,
 * and ApiSubscription.getHullItems reads only the route permission.
 */
package de.meldalio.ei.stargate.api.resource.apisubscription.model;

import de.meldalio.ei.approval.api.resource.approval.model.ApprovalRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.gateway.api.resource.consumerupstreambasicauth.model.ConsumerUpstreamBasicAuthRef;
import de.meldalio.ei.gateway.api.resource.consumerupstreamoauth.model.ConsumerUpstreamOauthRef;
import de.meldalio.ei.gateway.api.resource.routepermission.model.RoutePermissionRef;

public class ApiSubscriptionStatus extends ResourceStatusImpl {

	private ApprovalRef approval;
	/**
	 * Only ref that ApiSubscription.getHullItems collects; a null here leaves the hull empty.
	 */
	private RoutePermissionRef routePermission;
	/**
	 * The OAuth and basic-auth refs are stored independently, and nothing here keeps them
	 * exclusive of each other.
	 */
	private ConsumerUpstreamOauthRef consumerUpstreamOauth;
	private ConsumerUpstreamBasicAuthRef consumerUpstreamBasicAuth;
	
	public void setApproval(final ApprovalRef approval) {
		this.approval = approval;
	}

	public void setRoutePermission(final RoutePermissionRef routePermission) {
		this.routePermission = routePermission;
	}

	public void setConsumerUpstreamOauth(final ConsumerUpstreamOauthRef consumerUpstreamOauth) {
		this.consumerUpstreamOauth = consumerUpstreamOauth;
	}

	public void setConsumerUpstreamBasicAuth(final ConsumerUpstreamBasicAuthRef consumerUpstreamBasicAuth) {
		this.consumerUpstreamBasicAuth = consumerUpstreamBasicAuth;
	}

	public ApprovalRef getApproval() {
		return approval;
	}

	public RoutePermissionRef getRoutePermission() {
		return routePermission;
	}

	public ConsumerUpstreamOauthRef getConsumerUpstreamOauth() {
		return consumerUpstreamOauth;
	}

	public ConsumerUpstreamBasicAuthRef getConsumerUpstreamBasicAuth() {
		return consumerUpstreamBasicAuth;
	}
}
