/*
 * Status type for Subscription that adds nothing to ResourceStatusImpl;
 * Subscription.internalCreateStatus creates it.
 */
package de.meldalio.ei.event.api.resource.subscription.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class SubscriptionStatus extends ResourceStatusImpl {}
