package de.meldalio.ei.raccoon.api.resource.metricssubscription.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

/**
 * Link to a
 * {@link de.meldalio.ei.raccoon.api.resource.metricssubscription.model.MetricsSubscription}
 * for the same namespace.
 */
public class MetricsSubscriptionRef extends ResourceRef {

	/**
	 * This only binds the reference to the MetricsSubscription type.
	 */
	public MetricsSubscriptionRef() {
		super(MetricsSubscription.class);
	}

}
