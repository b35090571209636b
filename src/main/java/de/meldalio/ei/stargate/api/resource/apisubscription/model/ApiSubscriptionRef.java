/*
 * Typed reference that binds ResourceRef to the ApiSubscription class.
 */
package de.meldalio.ei.stargate.api.resource.apisubscription.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ApiSubscriptionRef extends ResourceRef {
	
	public ApiSubscriptionRef() {
		super(ApiSubscription.class);
	}
}
