/*
 * Holds the endpoints and dataplane settings of an event store as plain fields with accessors,
 * each null until set.
 */
package de.meldalio.ei.event.api.resource.eventstore.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class EventStoreSpec extends ResourceSpecImpl {

	/**
	 * Kept only behind deprecated accessors; EventSubscriptionSpec carries its own subscriptionUrl
	 * field.
	 */
	@Deprecated
	private String subscriptionUrl;
	/**
	 * Stored and returned exactly as given, with no check or conversion here.
	 */
	private String dataplaneToken;
	private String dataplaneNamespace;
	private String publishEventUrl;
	private String serverSendEventUrl;


	@Deprecated
	public void setSubscriptionUrl(final String subscriptionUrl) {
		this.subscriptionUrl = subscriptionUrl;
	}

	public void setDataplaneToken(final String dataplaneToken) {
		this.dataplaneToken = dataplaneToken;
	}

	public void setDataplaneNamespace(final String dataplaneNamespace) {
		this.dataplaneNamespace = dataplaneNamespace;
	}

	public void setPublishEventUrl(final String publishEventUrl) {
		this.publishEventUrl = publishEventUrl;
	}

	public void setServerSendEventUrl(final String serverSendEventUrl) {
		this.serverSendEventUrl = serverSendEventUrl;
	}


	@Deprecated
	public String getSubscriptionUrl() {
		return this.subscriptionUrl;
	}

	public String getDataplaneToken() {
		return this.dataplaneToken;
	}

	public String getDataplaneNamespace() {
		return this.dataplaneNamespace;
	}

	public String getPublishEventUrl() {
		return this.publishEventUrl;
	}

	public String getServerSendEventUrl() {
		return this.serverSendEventUrl;
	}
}
