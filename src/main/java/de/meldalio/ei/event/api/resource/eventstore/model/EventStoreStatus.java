/*
 * Status type of an EventStore, adding nothing to the inherited status.
 */
package de.meldalio.ei.event.api.resource.eventstore.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class EventStoreStatus extends ResourceStatusImpl {

}
