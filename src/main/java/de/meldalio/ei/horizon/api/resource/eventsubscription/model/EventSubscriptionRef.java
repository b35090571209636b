/*
 * Reference type whose target is fixed to EventSubscription through the ResourceRef constructor
 * argument.
 */
package de.meldalio.ei.horizon.api.resource.eventsubscription.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class EventSubscriptionRef extends ResourceRef {
    public EventSubscriptionRef() {
        super(EventSubscription.class);
    }
}
