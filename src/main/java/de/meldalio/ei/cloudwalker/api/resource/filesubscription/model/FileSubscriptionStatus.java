/*
 * Records the resources set up for one file subscription: its approval, a subscription in the file
 * API, event subscriptions for new, ready and part-available files, a consumer route, and two SSE
 * URL strings. FileSubscription resolves consumerRoute and the new and ready subscription
 * references through the store, so those must point at existing resources before its URL helpers
 * run. Fields are package-private and have no initializers, so each is null until set.
 */
package de.meldalio.ei.cloudwalker.api.resource.filesubscription.model;

import de.meldalio.ei.approval.api.resource.approval.model.ApprovalRef;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscriptionRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.stargate.api.resource.route.model.RouteRef;

public class FileSubscriptionStatus extends ResourceStatusImpl {
	ApprovalRef approval;
	/**
	 * Fully qualified because this reference type comes from the file API package and has the same
	 * simple name as this package's FileSubscriptionRef.
	 */
	de.meldalio.ei.file.api.resource.filesubscription.model.FileSubscriptionRef fileSubscription;
	EventSubscriptionRef fileNewNotificationSubscription;
	/**
	 * Stored strings, separate from FileSubscription's getFileNewNotificationSseUrl and
	 * getFileReadyNotificationSseUrl, which rebuild the URL from the spec and the event
	 * subscription; nothing here keeps the two in step.
	 */
	String fileNewNotificationSseUrl;
	String fileReadyNotificationSseUrl;
	EventSubscriptionRef fileReadyNotificationSubscription;
	/**
	 * Its path is what getConsumerBasePath returns with a leading slash.
	 */
	RouteRef consumerRoute;
	EventSubscriptionRef filePartAvailableNotificationSubscription;

	public ApprovalRef getApproval() {
		return approval;
	}

	public de.meldalio.ei.file.api.resource.filesubscription.model.FileSubscriptionRef getFileSubscription() {
		return fileSubscription;
	}

	public EventSubscriptionRef getFileNewNotificationSubscription() {
		return fileNewNotificationSubscription;
	}

	public String getFileNewNotificationSseUrl() {
		return fileNewNotificationSseUrl;
	}

	public String getFileReadyNotificationSseUrl() {
		return fileReadyNotificationSseUrl;
	}

	public EventSubscriptionRef getFileReadyNotificationSubscription() {
		return fileReadyNotificationSubscription;
	}

	public RouteRef getConsumerRoute() {
		return consumerRoute;
	}

	public EventSubscriptionRef getFilePartAvailableNotificationSubscription() {
		return filePartAvailableNotificationSubscription;
	}

	public void setApproval(ApprovalRef approval) {
		this.approval = approval;
	}

	public void setFileSubscription(de.meldalio.ei.file.api.resource.filesubscription.model.FileSubscriptionRef fileSubscription)
	{
		this.fileSubscription = fileSubscription;
	}

	public void setFileNewNotificationSubscription(EventSubscriptionRef fileNewNotificationSubscription) {
		this.fileNewNotificationSubscription = fileNewNotificationSubscription;
	}

	public void setFileNewNotificationSseUrl(String fileNewNotificationSseUrl) {
		this.fileNewNotificationSseUrl = fileNewNotificationSseUrl;
	}

	public void setFileReadyNotificationSseUrl(String fileReadyNotificationSseUrl) {
		this.fileReadyNotificationSseUrl = fileReadyNotificationSseUrl;
	}

	public void setFileReadyNotificationSubscription(EventSubscriptionRef fileReadyNotificationSubscription) {
		this.fileReadyNotificationSubscription = fileReadyNotificationSubscription;
	}

	public void setConsumerRoute(RouteRef consumerRoute) {
		this.consumerRoute = consumerRoute;
	}

	public void setFilePartAvailableNotificationSubscription(EventSubscriptionRef filePartAvailableNotificationSubscription) {
		this.filePartAvailableNotificationSubscription = filePartAvailableNotificationSubscription;
	}
}
