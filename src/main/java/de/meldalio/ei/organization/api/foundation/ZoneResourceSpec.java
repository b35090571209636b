/*
 * Resource spec that adds one zone reference, which the setter stores and the getter returns as
 * given.
 */
package de.meldalio.ei.organization.api.foundation;

import de.meldalio.ei.environment.api.resource.zone.model.ZoneRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class ZoneResourceSpec extends ResourceSpecImpl {

    private ZoneRef zone;

    public void setZone(final ZoneRef zone) {
        this.zone = zone;
    }

    public ZoneRef getZone() {
        return this.zone;
    }
}
