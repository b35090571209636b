/*
 * Desired state of an API subscription: the subscribing application ref, the API base path and an
 * optional security override. The base path feeds the api label and the endpoint URL in
 * ApiSubscription, and the application ref is what getSubscriptions matches against.
 */
package de.meldalio.ei.stargate.api.resource.apisubscription.model;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.stargate.api.foundation.Security;
import de.meldalio.ei.stargate.api.foundation.ZoneResourceSpec;

public class ApiSubscriptionSpec extends ZoneResourceSpec {

	private ApplicationRef application;
	private String apiBasePath;
	private Security security;

	public void setApplication(final ApplicationRef application) {
		this.application = application;
	}

	public void setApiBasePath(final String apiBasePath) {
		this.apiBasePath = apiBasePath;
	}

	/**
	 * overrides default security setting
	 */
	public void setSecurity(final Security security) {
		this.security = security;
	}

	public ApplicationRef getApplication() {
		return application;
	}

	public String getApiBasePath() {
		return apiBasePath;
	}

	public Security getSecurity() {
		return security;
	}
}
