/*
 * Reference type whose target is fixed to EventExposure through the ResourceRef constructor
 * argument.
 */
package de.meldalio.ei.horizon.api.resource.eventexposure.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class EventExposureRef extends ResourceRef {
    public EventExposureRef() {
        super(EventExposure.class);
    }
}
