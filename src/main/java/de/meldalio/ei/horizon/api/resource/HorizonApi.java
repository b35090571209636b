/*
 * Lists this API's three resource types (event type, exposure and subscription) through
 * ResourceUsage annotations. It exposes them as CLASSES, which is filled when the class
 * initializes by passing this class to InfoUtil.getUsedResources.
 */
package de.meldalio.ei.horizon.api.resource;

import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;

@ResourceUsages({ @ResourceUsage(EventType.class),
    @ResourceUsage(EventExposure.class),
    @ResourceUsage(EventSubscription.class),
})
public class HorizonApi {
    // @formatter:off
    public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(HorizonApi.class);
    // @formatter:on
}
