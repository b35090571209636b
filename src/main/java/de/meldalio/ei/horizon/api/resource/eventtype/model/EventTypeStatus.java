/*
 * Status of an event type that adds one active flag; it is false until setActive is called.
 */
package de.meldalio.ei.horizon.api.resource.eventtype.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class EventTypeStatus extends ResourceStatusImpl {
    private boolean active;

    // @formatter:off
    public void setActive(final boolean active) {this.active = active;}

    public boolean isActive() {return this.active;}
    // @formatter:on
}
