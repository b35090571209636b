package de.meldalio.ei.horizon.api.foundation;

import de.meldalio.ei.environment.api.resource.zone.model.ZoneRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class ZoneResourceSpec extends ResourceSpecImpl {
    /**
     * May be null. ensureZone reports that as "No zone specified".
     */
    private ZoneRef zone;

    public void setZone(final ZoneRef zone) {
        this.zone = zone;
    }

    public ZoneRef getZone() {
        return zone;
    }
}
